/*
 * Detail panel that shows the description of the equipment selected in the list panel and, unless
 * in simple mode, a second tab with its depreciation costs. The layout is built once in the
 * constructor. refreshDetails then reloads the selected record through the local Hibernate session
 * and pushes it into the text area and the costs panel. In simple mode only the scrolling
 * description area is shown, and no costs panel is created.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.looks.plastic.PlasticTabbedPaneUI;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.table.DefaultTableModel;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.EquipmentTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class EquipmentDetailPanel extends LabeledPanel {

  private MainFrame mainWindow;
  private EquipmentListPanel listPanel;
  private WrappedTextArea descriptionArea = null;
  private JTabbedPane tabs = null;
  private DepreciationPanel costsPanel = null;
  private boolean simpleMode = false;
  
  /**
   * Holds the tab labels, icon names and the look-and-feel class name used below, built by decode
   * when the class loads; all seven entries are used.
   */
  private static final String[] encodedStrings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
  };
  
  public EquipmentDetailPanel(MainFrame mainWindow, EquipmentListPanel listPanel, boolean simpleMode) {
    super(ResourceStrings2.translate(encodedStrings[5]));
    setIcon(AppUtil.loadIcon(encodedStrings[6]));
    setBorder(Borders.EMPTY_BORDER);
    this.mainWindow = mainWindow;
    this.listPanel = listPanel;
    this.simpleMode = simpleMode;
    buildLayout();
  }

  public EquipmentListPanel getListPanel() {
    return listPanel;
  }
  
  private void buildLayout() {
    
    descriptionArea = new WrappedTextArea();
    descriptionArea.setEditable(false);
    descriptionArea.setBorder(Borders.EMPTY_BORDER);
    JScrollPane pane = new JScrollPane(descriptionArea);
    pane.setBorder(Borders.EMPTY_BORDER);
    
    if (simpleMode) {
      // Simple mode stops here, leaving tabs and costsPanel null, which is why refreshDetails
      // checks simpleMode before touching costsPanel.
      setContent(pane);
      return;
    }
    
    tabs = new JTabbedPane();
    tabs.setTabPlacement(SwingConstants.BOTTOM);
    tabs.setBorder(Borders.EMPTY_BORDER);
    
    costsPanel = new DepreciationPanel(mainWindow, this);
    
    tabs.addTab(ResourceStrings2.translate(encodedStrings[0]), AppUtil.loadIcon(encodedStrings[3]), pane);
    tabs.addTab(ResourceStrings2.translate(encodedStrings[2]), AppUtil.loadIcon(encodedStrings[4]), costsPanel);
    try {
      
      String selectedLaf = AppUtil.getCurrentLookAndFeelName();
      
      // Temporarily switch look and feel so the tabs get the Plastic UI, then restore the previous one
      UIManager.setLookAndFeel(encodedStrings[1]);
      tabs.setUI((TabbedPaneUI) PlasticTabbedPaneUI.createUI(tabs));
      // If any step here throws, the stack trace is printed and the tabs are still installed with
      // whatever UI they already had.
      AppUtil.applyLookAndFeel(mainWindow, selectedLaf, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    setContent(tabs);
  }
  
  @SuppressWarnings("rawtypes")
  public void refreshDetails() {
    int row = listPanel.createEditor().getSelectedRow();
    DefaultTableModel model= (DefaultTableModel)listPanel.createEditor().getModel();
    // An empty list clears both views and returns before any row is read or any session is opened.
    if (model.getDataVector().size() == 0) {
      descriptionArea.setText("");
      if (!simpleMode)
        costsPanel.setTable(null, false);
      return;
    }
    Vector vec = (Vector)model.getDataVector().get(row);
    // Column 0 holds a FormattedCellValue that carries the database id of the row's equipment
    // record.
    Long id = ((FormattedCellValue)vec.get(0)).getSourceId();

    EquipmentTable table = null;
    Session session = LocalDBUtil.currentSession();
    Transaction tx = session.beginTransaction();
    try {
      // The record is loaded and read inside a transaction. A failure prints the trace and rolls
      // back, and the session is closed on both paths.
      table = (EquipmentTable)session.load(EquipmentTable.class, id);
      descriptionArea.setText(table.getDescription());
      if (!simpleMode)
        costsPanel.setTable(table, true);
      tx.commit();
    } catch (Exception e) {
      e.printStackTrace();
      tx.rollback();
    }
    LocalDBUtil.closeSession();
  }  

  static private char[] toChars(String str) { 
    char[] chars = str.toCharArray(); 
    if (chars.length == 1) 
      chars[0] ^= '*';
    return chars; 
  }

  static private String decode(char[] chars) {
    // XORs each character in place with a key that repeats every five positions, then interns the
    // result. toChars first applies the fifth key once to single-character inputs.
    for (int i = 0, len = chars.length; i < len; i++) {
      switch (i % 5) {
          case 0: chars[i] ^= '.'; break;
          case 1: chars[i] ^= '_'; break;
          case 2: chars[i] ^= 'P'; break;
          case 3: chars[i] ^= '='; break;
          default: chars[i] ^= '*'; break;
      }
    }
    return new String(chars).intern();
  }
}
