/*
 * Header renderer that marks the owner panel's sort column. Labels come from the table header's
 * default renderer. The header whose text equals the sort column's header value gets a suffix and
 * an icon chosen by sort direction, and every other header has its icon cleared. If the stored
 * sort index is not below the column count, the inherited rendering is used instead.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SortHeaderCellRenderer2 extends DefaultTableCellRenderer {
    final EquipmentListPanel owner; 
    protected SortHeaderCellRenderer2(EquipmentListPanel owner) {
      super();
        this.owner = owner;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
      int sortColumn = owner.sortColumnIndex;
      int columnCount = owner.table.getTableHeader().getColumnModel().getColumnCount();
      // Keeps getColumn below from seeing an out-of-range index; for example, sortColumnIndex 5
      // with 5 columns falls back here.
      if (columnCount <= sortColumn)
        return super.getTableCellRendererComponent(table, value, 
                                                   isSelected, hasFocus, row, column);
      String headerValue = (String)owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex).getHeaderValue();
      // Matching is by header text, so two columns with equal text would both get the sort marker.
      if (value.toString().equals(headerValue)) {
        boolean descending = owner.sortDescending;
        String text = value.toString() + strings[2];
        JLabel label = (JLabel)owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        // Descending returns with the strings[1] icon unless EditorDialog.flag is true. In that
        // case control falls through and the strings[0] icon replaces it.
        if (descending) {
          label.setIcon(AppUtil.loadIcon(strings[1]));
    	  if (!EditorDialog.flag) return label;
        }
        label.setIcon(AppUtil.loadIcon(strings[0]));
        return label;
      }
      JLabel label = (JLabel)owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The label comes back from the default renderer on each call, possibly the same object, so
      // the icon is cleared to keep an earlier sort icon from showing here.
      label.setIcon(null);
      return label;
    }

    private static final String[] strings = { xorDecode(toXorChars( "")), xorDecode(toXorChars( "")), xorDecode(toXorChars( "")) };

    // XOR-decodes the obfuscated string table
    private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length == 1) chars[0]^=45 ;
    return chars;
  } 
     /**
      * Each character is XORed in place with a key picked by its index modulo 5, and the result is
      * interned.
      */
     private static String xorDecode(char[] chars) { int length = chars.length;
     char[] buffer = chars;
    for (int i = 0 ; i < length ; i++) { char[] target = buffer;
      int index = i;
      char current = buffer[i];
      int key = 0;
      switch (i % 5) { case 0: key = 54; break;
        case 1: key = 126; break;
        case 2: key = 28; break;
        case 3: key = 54; break;
        default: key = 45;
        } 
      target[index] = (char) (current ^ key);
      } 
      return new String(buffer).intern();
    } 
 }
