/*
 * Cell editor for a SalaryPanel table that edits column 2 with a combo box filled from a resource
 * list and every other column with a plain text field.
 */
package galdavex.costos;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ComboCellEditor extends DefaultCellEditor
{
  private JComboBox combo = new JComboBox();
  private Object previousValue = null;
  final SalaryPanel owner;
  // Stored XOR-encoded, decoded once when the class is loaded
  private static final String[] strings = { decode(toChars("")), decode(toChars("")) };

  public ComboCellEditor(SalaryPanel parent)
  {
    super(new JTextField());
    this.owner = parent;
    boolean bool = ReportPanel.suppressEvents;

    // When ReportPanel.suppressEvents is set, only the first list value is added.
    Iterator it = ResourceStrings2.listValues(strings[1]).iterator();

    while (it.hasNext()) {
      this.combo.addItem(it.next());
      if (bool) break;
    }

    // The initial selection is the translation of a translated key, so it goes through
    // ResourceStrings2 twice.
    String currentLabel = ResourceStrings2.translate(strings[0]);

    this.combo.setSelectedItem(ResourceStrings2.translate(currentLabel));
  }

  public JComboBox getComboBox()
  {
    return this.combo;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    if (column != 2) {
      return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    // Keeps the combo's earlier selection before it is switched to the value of the cell being
    // edited.
    this.previousValue = this.combo.getSelectedItem();
    this.combo.setSelectedItem(value);

    return this.combo;
  }

  /**
   * One-character strings are XORed with 0x1c first.
   */
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }

  /**
   * XORs each character in place with a key chosen by position modulo 5, then interns the result.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 95;
        break;
      case 1:
        key = 16;
        break;
      case 2:
        key = 24;
        break;
      case 3:
        key = 74;
        break;
      default:
        key = 28;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
