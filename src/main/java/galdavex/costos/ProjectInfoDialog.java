/*
 * Collects a project's code, title and description in a dialog and returns them as a
 * ProjectInfoTable. The constructor fills a two-column row vector with one label per row and an
 * empty value cell. It then builds the layout around a table and a wrapped text area, and attaches
 * mouse, key and window listeners. OK copies row 0 and row 1 of the value column, plus the
 * description text, into a new ProjectInfoTable. Cancel leaves projectInfo null. open shows the
 * dialog and returns whatever projectInfo holds once setVisible returns.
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
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.ProjectInfoTable;

public class ProjectInfoDialog extends AbstractCostDialog implements ActionListener,
    ListSelectionListener {

  // Table model column titles
  private Vector columnNames = new Vector(2);

  // Table model data
  private Vector rowData = new Vector(15);
  ReorderLockTable table = null;

  // Project description
  private WrappedTextArea descriptionArea = null;

  private JButton okButton = null;
  private JButton cancelButton = null;

  private TextCellEditor2 cellEditor = null;

  // Values from project info table
  private ProjectInfoTable projectInfo = null;

  /**
   * The constructor is private, so dialogs are created only through open.
   */
  private ProjectInfoDialog(MainFrame frame) {
    super(frame, ResourceStrings2.translate(encodedStrings[11]));
    setSize(554, 540);
    setResizable(true);

    // Put the dialog in the center of the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The offsets 277 and 270 are half of the 554 by 540 size, which centres the dialog. On a 1920
    // by 1080 screen it is placed at (683, 270).
    setLocation(screenSize.width / 2 - 277, screenSize.height / 2 - 270);

    boolean flowFlag = AbstractCostDialog.flowFlag;
    int i = 0;

    // Each label becomes a row holding the label and an empty value cell. The label equal to
    // translated entry 12 gets no row. Row order follows label order, and collectProjectInfo
    // relies on rows 0 and 1 being the code and the title. When AbstractCostDialog.flowFlag is
    // true, the loop stops after the first label.
    while (i < labels.length) {
      Vector row = new Vector(2);
      row.add(labels[i]);
      if (!labels[i].equals(ResourceStrings2.translate(encodedStrings[12]))) {
        row.add("");
        rowData.add(row);
      }
      i++;
      if (flowFlag) {
        break;
      }
    }

    buildUi();
    addListeners();
    this.addWindowListener(new InitialCellEditListener(this));
  }

  /**
   * Called once, from the constructor. It also appends the two column titles to columnNames, so a
   * second call would add those titles again.
   */
  protected void buildUi() {

    JPanel content = new JPanel(new BorderLayout());
    content.setBorder(Borders.DIALOG_BORDER);

    
    JPanel banner = new GradientPanel(new BorderLayout(),
        AppSettings.getInstance().getColor(encodedStrings[3]));
    banner.setBorder(new ShadowBorder());
    JLabel icon = new JLabel(AppUtil.loadIcon(encodedStrings[2]));
    banner.add(icon, encodedStrings[8]);
    content.add(banner, encodedStrings[5]);

    JPanel editorContent = new JPanel(new BorderLayout());
    editorContent.setBorder(Borders.EMPTY_BORDER);
    LabeledPanel infoPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[4]));
    infoPanel.setBorder(Borders.EMPTY_BORDER);
    editorContent.add(infoPanel);

    // Table column titles
    columnNames.add(ResourceStrings2.translate(encodedStrings[0]));
    columnNames.add(ResourceStrings2.translate(encodedStrings[6]));

    cellEditor = new TextCellEditor2(this);
    DefaultTableModel model = new DefaultTableModel(rowData, columnNames);
    // tableModel is the model that actionPerformed writes committed edits into and that
    // collectProjectInfo reads. It wraps the default model together with cellEditor.
    tableModel = new ForwardingTableModel3(this, model, cellEditor);
    table = new ReorderLockTable(tableModel);
    table.setRowHeight(21);
    table.setDragEnabled(false);
    table.setAutoscrolls(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getTableHeader().setReorderingAllowed(false);
    // Column 1 holds the values. It gets the wider preferred width and the custom cell editor, so
    // its cells are the ones the listeners and OK handling use.
    TableColumn tc = table.getColumnModel().getColumn(1);
    tc.setPreferredWidth(220);
    table.setBorder(Borders.DIALOG_BORDER);

    table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
    table.setSelectionListener(this);

    infoPanel.setContent(new JScrollPane(table));

    LabeledPanel projectPanel = new LabeledPanel(ResourceStrings2.translate(encodedStrings[1]));
    projectPanel.setBorder(Borders.EMPTY_BORDER);

    descriptionArea = new WrappedTextArea();
    projectPanel.setContent(new JScrollPane(descriptionArea));

    JSplitPane splitPane = SplitPaneFactory.createSplitPane(JSplitPane.VERTICAL_SPLIT,
        infoPanel, projectPanel, .2f);
    // A divider at 360 pixels gives most of the 540-pixel height to the info table above the
    // description area.
    splitPane.setDividerLocation(360);

    // Buttons
    okButton = new JButton(ResourceStrings2.translate(encodedStrings[7]));
    okButton.setMnemonic('A');
    okButton.addActionListener(this);

    cancelButton = new JButton(ResourceStrings2.translate(encodedStrings[10]));
    cancelButton.setMnemonic('C');
    cancelButton.addActionListener(this);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.setBorder(Borders.EMPTY_BORDER);
    buttonPanel.add(cancelButton);
    buttonPanel.add(okButton);

    JPanel formContent = new JPanel(new BorderLayout());
    formContent.setBorder(new ShadowBorder());
    formContent.add(splitPane, encodedStrings[9]);
    formContent.add(buttonPanel, encodedStrings[8]);
    content.add(formContent, encodedStrings[9]);

    getContentPane().add(content);
  }

  private void addListeners() {
    // Mouse and key handling on the table are delegated to helper listeners that receive this
    // dialog.
    table.addMouseListener(new EditorFocusListener2(this));

    table.addKeyListener(new TabKeyNavigationListener2(this));
  }

  private boolean collectProjectInfo() {

    // A new object is built on every OK press, so each confirmed dialog returns fresh values.
    projectInfo = new ProjectInfoTable();

    // set project code
    projectInfo.setCode((String) tableModel.getValueAt(0, 1));

    // set title
    projectInfo.setTitle((String) tableModel.getValueAt(1, 1));

    // set description
    projectInfo.setDescription(descriptionArea.getText());

    // The last-update stamp is the time OK was pressed, in milliseconds since the epoch.
    projectInfo.setLastUpdate(new Timestamp(System.currentTimeMillis()));

    // It returns true in every case, so the OK branch in actionPerformed always goes on to dispose
    // the dialog.
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // Commit text still held by the active cell editor
    int selection = table.getSelectedRow();
    if (table.getEditorComponent() != null
        && table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent tc = (JTextComponent) table
          .getEditorComponent();
      tableModel.setValueAt(tc.getText(), selection, 1);
    }

    // JButton uses its label text as the action command by default, so commands are matched
    // against the same translated labels the buttons were created with.
    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[7]))) {
      boolean validData = collectProjectInfo();
      if (!validData)
        return;

      dispose();
      // When flowFlag is false, handling stops here. Otherwise it reaches the Cancel check, which
      // cannot match the OK command.
      if (!AbstractCostDialog.flowFlag)
        return;
    }

    if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[10]))) {
      // Clearing projectInfo makes open return null for Cancel.
      projectInfo = null;
      dispose();
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Only selections in the value column move keyboard focus into the active text editor, so
    // typing goes straight into that cell.
    if (table.getSelectedColumn() != 1)
      return;

    if (table.getEditorComponent() != null
        && table.getEditorComponent() instanceof JTextComponent) {
      JTextComponent tc = (JTextComponent) table
          .getEditorComponent();
      tc.requestFocus();
    }
  }

  /**
   * Returns null when the dialog is cancelled or closed from its window, because projectInfo is
   * set only by the OK path.
   */
  public static ProjectInfoTable open(MainFrame frame) {
    ProjectInfoDialog dlg = new ProjectInfoDialog(frame);
    dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dlg.setVisible(true);
    return dlg.projectInfo;
  }

  private static final String[] encodedStrings = {
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))
    };

    /**
     * A one-character input has its character XORed with 43. Other lengths are returned as plain
     * char arrays.
     */
    private static char[] toXorChars(String input) {
      char[] chars = input.toCharArray();  
            if (chars.length == 1)  { 
               chars[0] = (char) (chars[0] ^ 43);
               }
            return chars;
        }
    /**
     * Each character is XORed with a key chosen by its position modulo 5 (for example, position 1
     * uses 114). The interned result is returned.
     */
    private static String decodeString(char[] buffer) {  
          int idx = buffer.length;  
                for(int i = 0;  
                         i < (idx = buffer.length); i++) { 
                   switch(i % 5) {
                      case 1:         buffer[i] = (char) ( buffer[i] ^ 114 );  
                                      break;
                      case 3:         buffer[i] = (char) ( buffer[i] ^ 61 );  
                                      break;
                      case 2:         buffer[i] = (char) ( buffer[i] ^ 91 );  
                                      break;
                      case 4:         buffer[i] = (char) ( buffer[i] ^ 43 );  
                                      break;
                      case 0:         buffer[i] = (char) ( buffer[i] ^ 106 );  
                                      break;
                      }
                     }

    return (new String(buffer)).intern();  
    }
}
