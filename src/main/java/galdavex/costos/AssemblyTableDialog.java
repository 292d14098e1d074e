/*
 * Shows a dialog that collects the fields of a new AssemblyTable record, using a two-column
 * label/value table plus a free-text description area. The constructor fills the row vector from
 * the labels, then buildLayout wraps it in a DefaultTableModel and a CostTableModel. On OK,
 * actionPerformed first commits any text still in the active cell editor, then populateAssembly
 * reads column 1 of rows 0 to 6 into result. Cancel sets result to null. showDialog returns
 * whatever result holds once setVisible returns.
 */
package galdavex.costos;

import com.jgoodies.forms.factories.Borders;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import galdavex.common.db.local.AssemblyTable;
import galdavex.common.util.DBFieldFormatUtil;

public class AssemblyTableDialog extends BaseDialog
  implements ActionListener, ListSelectionListener
{
  /**
   * Header texts for the two table columns, added in buildLayout.
   */
  private Vector columnNames = new Vector(2);

  /**
   * One two-element Vector per table row. Its order fixes the row indexes that populateAssembly,
   * setGroupCode and setGekCode rely on.
   */
  private Vector rows = new Vector(15);

  ReorderLockTable table = null;

  private WrappedTextArea descriptionArea = null;

  private JButton okButton = null;
  private JButton cancelButton = null;
  private ProjectCellEditor cellEditor = null;
  /**
   * Record built by populateAssembly and handed back by showDialog.
   */
  private AssemblyTable result = null;

  // Stored XOR-encoded, decoded once when the class is loaded
  private static final String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  private AssemblyTableDialog(MainFrame mainFrame)
  {
    super(mainFrame, ResourceStrings2.translate(strings[18]));

    // When altFlow is nonzero, the loop below stops after the first label and rows may receive an
    // extra value cell.
    int branch = AssemblyPanel.altFlow;

    setSize(554, 540);

    setResizable(true);

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

    // 277 and 270 are half of the 554 by 540 size, so the dialog's centre sits at the screen
    // centre.
    setLocation(dim.width / 2 - 277, dim.height / 2 - 270);

    int index = 0;
    // Each label becomes a [label, value] row. Labels equal to strings[15] or strings[17] get no
    // row at all, so a row index can differ from its label index.
    while (index < labels.length) {
      Vector row = new Vector(2);
      row.add(labels[index]);

      if ((!labels[index].equals(ResourceStrings2.translate(strings[15]))) && (!labels[index].equals(ResourceStrings2.translate(strings[17])))) {
        valueCell: {
          // This label gets an empty value. With branch 0, the labelled block is left here so the
          // row keeps exactly two cells.
          if (labels[index].equals(ResourceStrings2.translate(strings[16]))) {
            row.add("");
            if (branch == 0) break valueCell;
          }

          // This label starts with a translated default text instead of an empty value.
          if (labels[index].equals(ResourceStrings2.translate(strings[14])))
          {
            row.add(ResourceStrings2.translate(ResourceStrings2.translate(strings[13])));
            if (branch != 0)
              row.add("");
          }
          else {
            row.add("");
          }
        }
        this.rows.add(row);
      }
      index++;

      if (branch != 0) break;
    }

    // The rows must be complete before this call, because buildLayout builds the table model from
    // the rows vector.
    buildLayout();

    registerListeners();

    addWindowListener(new FirstRowFocusListener(this));
  }

  protected void buildLayout()
  {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(Borders.DIALOG_BORDER);

    // Header strip with a gradient colour from AppSettings and an icon label.
    JPanel topPanel = new GradientPanel(new BorderLayout(), AppSettings.getInstance().getColor(strings[0]));
    JPanel topLevelPanel = topPanel;
    topLevelPanel.setBorder(new ShadowBorder());
    topLevelPanel.add(new JLabel(AppUtil.loadIcon(strings[1])), strings[9]);

    panel.add(topLevelPanel, strings[8]);

    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(Borders.EMPTY_BORDER);

    LabeledPanel panel1 = new LabeledPanel(ResourceStrings2.translate(strings[3]));
    panel1.setBorder(Borders.EMPTY_BORDER);
    tablePanel.add(panel1);

    this.columnNames.add(ResourceStrings2.translate(strings[5]));
    this.columnNames.add(ResourceStrings2.translate(strings[4]));

    // A single editor instance, installed on column 1 below and also passed to the model wrapper.
    this.cellEditor = new ProjectCellEditor(this, true);

    DefaultTableModel tableModel = new DefaultTableModel(this.rows, this.columnNames);

    // Every later read and write of cell values goes through formPanel, which wraps the
    // DefaultTableModel.
    this.formPanel = new CostTableModel(this, tableModel, this.cellEditor);

    this.table = new ReorderLockTable(this.formPanel);

    this.table.setRowHeight(21);

    this.table.setDragEnabled(false);

    this.table.setAutoscrolls(true);

    this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.table.getTableHeader().setReorderingAllowed(false);

    // Column 1 holds the editable values, so it gets the wider preferred width.
    this.table.getColumnModel().getColumn(1).setPreferredWidth(220);

    this.table.setBorder(Borders.DIALOG_BORDER);

    this.table.getColumnModel().getColumn(1).setCellEditor(this.cellEditor);

    // Routes selection events to valueChanged, which pulls focus into a text editor in column 1.
    this.table.setSelectionListener(this);

    JScrollPane tableSP = new JScrollPane(this.table);
    panel1.setContent(tableSP);

    LabeledPanel panel2 = new LabeledPanel(ResourceStrings2.translate(strings[2]));
    panel2.setBorder(Borders.EMPTY_BORDER);

    this.descriptionArea = new WrappedTextArea();
    JScrollPane descSP = new JScrollPane(this.descriptionArea);
    panel2.setContent(descSP);

    JSplitPane splitPane = SplitPaneFactory.createSplitPane(0, panel1, panel2, 0.2F);

    // 360 pixels of the 540-pixel dialog go to the table side.
    splitPane.setDividerLocation(360);

    // A JButton's action command defaults to its text, which is why actionPerformed compares
    // commands against this translated label.
    this.okButton = new JButton(ResourceStrings2.translate(strings[10]));
    this.okButton.setMnemonic('A');
    this.okButton.addActionListener(this);

    this.cancelButton = new JButton(ResourceStrings2.translate(strings[7]));
    this.cancelButton.setMnemonic('C');
    this.cancelButton.addActionListener(this);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.setBorder(Borders.EMPTY_BORDER);
    buttonPanel.add(this.cancelButton);
    buttonPanel.add(this.okButton);

    JPanel cp = new JPanel(new BorderLayout());
    cp.setBorder(new ShadowBorder());
    cp.add(splitPane, strings[6]);
    cp.add(buttonPanel, strings[9]);

    panel.add(cp, strings[6]);

    getContentPane().add(panel);
  }

  private void registerListeners() {
    this.table.addMouseListener(new CellEditMouseListener3(this));

    this.table.addKeyListener(new TabKeyAdapter(this));
  }

  /**
   * Row 3, column 1 is the cell that populateAssembly reads as the group code. The inherited
   * listener field is given the same text.
   */
  public void setGroupCode(String code)
  {
    this.table.getModel().setValueAt(code, 3, 1);

    this.listener.setText(code);
  }

  public void setGekCode(String code)
  {
    // Row 4, column 1 is read back as the Gek code. The inherited handler field mirrors it.
    this.table.getModel().setValueAt(code, 4, 1);

    this.handler.setFieldText(code);
  }

  /**
   * Copies the value column into a new AssemblyTable: row 0 is the title, 1 the unit, 2 the rate,
   * 3 to 6 the codes, project and notes. Returns false after a warning when the rate cannot be
   * accepted, and the dialog then stays open.
   */
  private boolean populateAssembly()
  {
    this.result = new AssemblyTable();

    result.setTitle((String)this.formPanel.getValueAt(0, 1));
    result.setUnit((String)this.formPanel.getValueAt(1, 1));

    try
    {
      // The rate text is parsed by DBFieldFormatUtil. Any exception in this block goes to the
      // catch below.
      BigDecimal price = DBFieldFormatUtil.formatedRateToBigDecimal(this.formPanel.getValueAt(2, 1).toString());

      BigDecimal validate = new BigDecimal("");

      if (price.compareTo(validate) == 0) {
        JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[12]), ResourceStrings2.translate(strings[11]), JOptionPane.WARNING_MESSAGE);

        return false;
      }

      result.setProductivity(price);
    }
    catch (Exception exx) {
      // Any parse failure shows the same warning, with the rejected cell text appended.
      JOptionPane.showMessageDialog(this, ResourceStrings2.translate(strings[12]) + this.formPanel.getValueAt(2, 1), ResourceStrings2.translate(strings[11]), JOptionPane.WARNING_MESSAGE);

      return false;
    }

    result.setGroupCode((String)this.formPanel.getValueAt(3, 1));
    result.setGekCode((String)this.formPanel.getValueAt(4, 1));
    result.setProject((String)this.formPanel.getValueAt(5, 1));
    result.setNotes((String)this.formPanel.getValueAt(6, 1));

    result.setDescription(this.descriptionArea.getText());

    // The update time is taken from the current clock when OK is pressed.
    result.setLastUpdate(new Timestamp(System.currentTimeMillis()));

    return true;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Text typed into a cell that is still being edited is written into the model first; otherwise
    // populateAssembly would read the old value.
    int row = this.table.getSelectedRow();
    if ((this.table.getEditorComponent() != null) && ((this.table.getEditorComponent() instanceof JTextComponent)))
    {
      JTextComponent comp = (JTextComponent)this.table.getEditorComponent();
      this.formPanel.setValueAt(comp.getText(), row, 1);
    }

    // OK closes the dialog only when populateAssembly succeeds.
    if (e.getActionCommand().equals(ResourceStrings2.translate(strings[10]))) {
      boolean valid = populateAssembly();
      if (!valid) return;

      dispose();
      if (AssemblyPanel.altFlow == 0) return;
    }

    // Cancel, or any other command equal to the cancel label, discards the result.
    if (e.getActionCommand().equals(ResourceStrings2.translate(strings[7]))) {
      this.result = null;
      dispose();
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    // Only selections landing in the value column move focus.
    if (this.table.getSelectedColumn() != 1)
    {
      return;
    }

    if ((this.table.getEditorComponent() != null) && ((this.table.getEditorComponent() instanceof JTextComponent)))
    {
      ((JTextComponent)this.table.getEditorComponent()).requestFocus();
    }
  }

  /**
   * Builds the dialog and shows it, then reads result once setVisible has returned.
   */
  public static AssemblyTable showDialog(MainFrame mf)
  {
    AssemblyTableDialog dialog = new AssemblyTableDialog(mf);

    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    dialog.setVisible(true);

    return dialog.result;
  }

  /**
   * A one-character string gets an extra XOR with 0x67 before decode. Longer strings pass through
   * unchanged.
   */
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x67;
    }
    return chars;
  }

  /**
   * XORs each character in place with one of five keys chosen by position modulo 5. The result is
   * interned.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 58;
        break;
      case 1:
        key = 9;
        break;
      case 2:
        key = 72;
        break;
      case 3:
        key = 71;
        break;
      default:
        key = 103;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
