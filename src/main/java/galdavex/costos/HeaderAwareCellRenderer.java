/*
 * Renders table header cells by taking a JLabel from the header's default renderer and adjusting
 * it. The header whose text equals that of the column at outer.sortColumnIndex gets a suffix and a
 * sort icon chosen from outer.sortDescending, while every other header has its icon cleared. On
 * both paths, headers matching any of seven translated names are painted red. Matching is by text,
 * so two columns with the same header text are marked alike.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderAwareCellRenderer extends DefaultTableCellRenderer
{
  /**
   * Built once at class initialization; the indexes read below pick the suffix, the icon names and
   * the seven names shown in red.
   */
  private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

  final ConsumableCollection outer;

  private HeaderAwareCellRenderer(ConsumableCollection collection)
  {
    this.outer = collection;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    String headerValue = (String)this.outer.table.getTableHeader().getColumnModel().getColumn(this.outer.sortColumnIndex).getHeaderValue();

    // value must be non-null, since toString() is called on it before any check.
    if (value.toString().equals(headerValue))
    {
      boolean descending = this.outer.sortDescending;
      String text = value.toString() + STRINGS[7];
      // The cast requires the header's default renderer to return a JLabel.
      JLabel label = (JLabel)this.outer.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);

      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setHorizontalTextPosition(SwingConstants.LEFT);
      if (descending == true)
      {
        label.setIcon(AppUtil.loadIcon(STRINGS[6]));

        // With enabledFlag nonzero, the descending case ends up with the same icon as the
        // ascending one.
        if (ConsumableCollection.enabledFlag != 0) {
          label.setIcon(AppUtil.loadIcon(STRINGS[5]));
        }
      } else {
        label.setIcon(AppUtil.loadIcon(STRINGS[5]));
      }
      if ((value.equals(ResourceStrings2.translate(STRINGS[4]))) || (value.equals(ResourceStrings2.translate(STRINGS[0]))) || (value.equals(ResourceStrings2.translate(STRINGS[3]))) || (value.equals(ResourceStrings2.translate(STRINGS[2]))) || (value.equals(ResourceStrings2.translate(STRINGS[8]))) || (value.equals(ResourceStrings2.translate(STRINGS[9]))) || (value.equals(ResourceStrings2.translate(STRINGS[1]))))
      {
        label.setForeground(Color.RED);
      }
      return label;
    }
    JLabel label = (JLabel)this.outer.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // The default renderer hands back a reused component, so without this the sort icon set for
    // the sorted column would also show here.
    label.setIcon(null);
    if ((value.equals(ResourceStrings2.translate(STRINGS[4]))) || (value.equals(ResourceStrings2.translate(STRINGS[0]))) || (value.equals(ResourceStrings2.translate(STRINGS[3]))) || (value.equals(ResourceStrings2.translate(STRINGS[2]))) || (value.equals(ResourceStrings2.translate(STRINGS[8]))) || (value.equals(ResourceStrings2.translate(STRINGS[9]))) || (value.equals(ResourceStrings2.translate(STRINGS[1]))))
    {
      label.setForeground(Color.RED);
    }
    return label;
  }

  HeaderAwareCellRenderer(ConsumableCollection collection, Placeholder placeholder) {
    this(collection);
  }

  // Decodes an obfuscated string constant
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int k = 0; length > k; k++)
    {
      // Each char is XORed with one of five keys picked by its position modulo 5, so positions 0,
      // 5 and 10 share a key.
      chars[k] = ((char)(chars[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 'V' : '!' : '3' : '\003' : 'K')));
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1)
    {
      // A one-char array gets this extra XOR, and decode then XORs position 0 again with its own
      // key.
      chars[0] = ((char)(chars[0] ^ 0x56));
    }
    return chars;
  }
}
