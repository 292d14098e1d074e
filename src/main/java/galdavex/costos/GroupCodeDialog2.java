/*
 * Builds a dialog where the user enters a group cost code as a two-column table of title and value
 * rows, plus a free-text description. The constructor fills the row data, then builds the layout
 * and table model, then adds listeners. Apply or Cancel fires actionPerformed, which first commits
 * any cell still being edited. Apply copies the table values and description into a
 * GroupCodeTable, and Cancel clears it. The static showDialog creates the dialog, shows it and
 * returns that result, or null when there is none.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.GroupCodeTable;

/** Class that model a <code>Group Cost Code</code> dialog.
 *
 *  @see GroupCodeTable
 */
public class GroupCodeDialog2 extends BaseDialog2 implements ActionListener, 
        ListSelectionListener {
  
  /**
   * Header vector handed to the DefaultTableModel; buildLayout fills it with the title column
   * first and the value column second.
   */
  private Vector columnNames = new Vector(2);
  /**
   * Row data shared by reference with the table model; each row is a two-element vector holding a
   * title and its initially empty value.
   */
  private Vector rows = new Vector(15);
  ReorderLockTable table = null;
  private WrappedTextArea descriptionArea = null;
  private JButton applyButton = null;
  private JButton cancelButton = null;
  
  /**
   * One editor instance serves the whole value column and is also handed to the wrapping table
   * model.
   */
  private TextCellEditor cellEditor = null;
  
  /**
   * Stays null until Apply fills it; showDialog returns this field, so null tells the caller
   * nothing was applied.
   */
  private GroupCodeTable result = null;
  
  
    private static final String[] labels = {
		decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars(""))
  };
  
  private GroupCodeDialog2(MainFrame owner) {
    super(owner, ResourceStrings2.translate(labels[0]));
    int cond = CellEditorPanel.flag;
    
    // The offsets 277 and 270 below are half of this 554 by 540 size, so the dialog opens centred
    // on the screen.
    setSize(554, 540);
    
    setResizable(true);
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(screenSize.width/2 - 277, 
        screenSize.height/2 - 270);
    
    // One editable row per title, except the skipped one
    int i = 0;
    // Rows are added in title order, and populateResult later reads rows 0, 1 and 2 by position,
    // so this order decides which value lands in which result field.
    while(i < titles.length) {
      Vector row = new Vector(2);
      row.add(titles[i]);
	  
	  // A title equal to the translated labels[1] gets no row at all, which shifts the positions
	  // of all later rows.
	  if (!(titles[i].equals(ResourceStrings2.translate(labels[1])))) {
      row.add("");
		rows.add(row);
      }
	  i++;
      // The loop moves on to the next title only while CellEditorPanel.flag is zero; any other
      // value stops it after the first title.
      if (cond == 0) continue;
      break;
    } 
    
    // The rows must be filled before buildLayout, because the table model is built over the same
    // vector; addListeners must come after it because it needs the table.
    buildLayout();
    
    addListeners();

    addWindowListener(new FirstRowFocusWindowListener(this));
  }
  
  protected void buildLayout() {
    JPanel boundingPanel = new JPanel(new BorderLayout());
    boundingPanel.setBorder(Borders.DIALOG_BORDER);
    
    // The gradient colour is read from application settings, keyed by labels[8].
    JPanel northPanel = new GradientPanel(new BorderLayout(), 
                AppSettings.getInstance().getColor(labels[8]));
    northPanel.setBorder(new ShadowBorder());
    northPanel.add(new JLabel(AppUtil.loadIcon(labels[12])), labels[3]);
    boundingPanel.add(northPanel, labels[4]);
    
    // Center panel
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(Borders.EMPTY_BORDER);
    
    // Table panel
    LabeledPanel tablePanel = new LabeledPanel(
        ResourceStrings2.translate(labels[10]));
    tablePanel.setBorder(Borders.EMPTY_BORDER);
    centerPanel.add(tablePanel);
    
    // Column 0 holds the row titles and column 1 holds the values; every getValueAt and setValueAt
    // in this class uses column 1.
    columnNames.add(ResourceStrings2.translate(labels[11]));
    columnNames.add(ResourceStrings2.translate(labels[9]));
    
    cellEditor = new TextCellEditor(this);
      
    // The table model
    DefaultTableModel tableModel = new DefaultTableModel(rows, columnNames);
    // All later reads and writes go through this wrapper rather than the raw DefaultTableModel.
    controller = new WrappedTableModel(this, tableModel, cellEditor);
    
    table = new ReorderLockTable(controller);
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(1).setPreferredWidth(220);
    
    table.setBorder(Borders.DIALOG_BORDER);
    
	// Only the value column gets the text editor, so the title column is edited, if at all, by the
	// table's default.
	table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
    
    table.setSelectionListener(this);
    
    JScrollPane scrollPane = new JScrollPane(table);
    tablePanel.setContent(scrollPane);
    
    // Description 
    LabeledPanel descPanel = new LabeledPanel(
        ResourceStrings2.translate(labels[6]));
    descPanel.setBorder(Borders.EMPTY_BORDER);
    
    descriptionArea = new WrappedTextArea();
    JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
    descPanel.setContent(descriptionScrollPane);
    
    // Put the table and the description in a vertical split pane with the table on top
    JSplitPane splitPane = SplitPaneFactory.createSplitPane(
        JSplitPane.VERTICAL_SPLIT, tablePanel, descPanel, .20f);
    splitPane.setDividerLocation(360);
    
    applyButton = new JButton(ResourceStrings2.translate(labels[7]));
    applyButton.setMnemonic('A');
    applyButton.addActionListener(this);
    
    cancelButton = new JButton(ResourceStrings2.translate(labels[5]));
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(this);
    
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.setBorder(Borders.EMPTY_BORDER);
    
    buttonPanel.add(cancelButton);
    buttonPanel.add(applyButton);
    
    centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(new ShadowBorder());
    // Entries of labels are used here as BorderLayout constraints, so their decoded values must be
    // valid constraint names.
    centerPanel.add(splitPane, labels[2]);
    centerPanel.add(buttonPanel, labels[3]);
    
    boundingPanel.add(centerPanel, labels[2]);
    
    getContentPane().add(boundingPanel);
  }
  
  private void addListeners() {
    table.addMouseListener(new CellEditorSelectAllListener(this));
    table.addKeyListener(new TabNavigationKeyListener(this));
  }
  
  /** Sets up the result objects.
   *
   *  @return true if there is valid information to commit.
   */
  private boolean populateResult() {
    // A new object is created on every call, so pressing Apply twice never mixes old and new
    // values; the last-update time is the moment Apply was pressed.
    result = new GroupCodeTable();
    
    result.setGroupCode((String)controller.getValueAt(0, 1));
    result.setTitle((String)controller.getValueAt(1, 1));
    result.setNotes((String)controller.getValueAt(2, 1));
    result.setDescription(descriptionArea.getText());
    
    result.setLastUpdate(new Timestamp(System.currentTimeMillis()));
    
    // Every path through this method returns true, so the early return in actionPerformed is never
    // taken.
    return true;
  }
  
  public void actionPerformed(ActionEvent e) {
    int row = table.getSelectedRow();
    
    // A cell still open in the editor has not reached the model yet, so its text is written into
    // column 1 of the selected row before any value is read.
    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof JTextComponent) {
      final JTextComponent c = (JTextComponent) table.getEditorComponent();
      
      controller.setValueAt(c.getText(), row, 1);
    }
    
    // Apply was pressed
    if (e.getActionCommand().equals(ResourceStrings2.translate(labels[7]))) {
      if (!populateResult()) return;
      
      // Set up the result and exit the dialog
      this.dispose();
      if (CellEditorPanel.flag == 0) return;
    }
    
    // Cancel was pressed
    if (e.getActionCommand().equals(ResourceStrings2.translate(labels[5]))) {
      // Clearing the result makes showDialog return null.
      result = null;
      dispose();
    }
  }
  
  public void valueChanged(ListSelectionEvent e) {
    // Only activate the cell editor for the value column
    int column = table.getSelectedColumn();
    // Selection changes outside the value column are ignored, so focus moves into the editor only
    // for column 1.
    if (column != 1) return;

    if (table.getEditorComponent() != null && table.getEditorComponent() instanceof JTextComponent) {
      final JTextComponent c = (JTextComponent) table.getEditorComponent();
      c.requestFocus();
    }
  }
  
  /** Shows the dialog and returns the entered group code, or null if cancelled.
   */
  public static GroupCodeTable showDialog(MainFrame owner) {
    GroupCodeDialog2 codeDialog = new GroupCodeDialog2(owner);
    
    // The result is read once setVisible returns; it is non-null only if Apply ran populateResult
    // before the dialog was disposed.
    codeDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    codeDialog.setVisible(true);
    
    return codeDialog.result;
  }
  

  private static char[] toChars(String n) {
    // A one-character input gets an extra XOR with 45 before decodeString applies its own
    // positional XOR.
    char[] array = n.toCharArray();
    if (array.length == 1) {
      array[0] = (char) (array[0] ^ 45);
    }
    return array;
  }

  private static String decodeString(char[] x) {
    // Each character is XORed with one of five values, chosen by its index modulo 5, so the same
    // input always decodes to the same string, which is then interned.
    for (int i = 0, len = x.length; i < len; i++) {
      x[i] = (char) (x[i] ^ 
          (char) (i % 5 == 0 ? 32 : i % 5 == 1 ? 127 : i % 5 == 2 ? 123 :
            i % 5 == 3 ? 55 : 45));
    }
    return new String(x).intern();
  }
  
}
