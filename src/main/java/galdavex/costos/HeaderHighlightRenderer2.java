/*
 * Header renderer for the material list table that marks the sorted column. The header cell whose
 * text equals the header text at panel.sortColumn gets a suffix and an icon chosen by
 * panel.sortAscending. Every other cell is drawn by the header's default renderer with no icon. If
 * sortColumn is not a valid column index, the plain DefaultTableCellRenderer output is returned
 * instead.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

  public class HeaderHighlightRenderer2 extends DefaultTableCellRenderer {
    
    final MaterialListPanel panel;
    
    private static final String[] encodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
        };
    
    protected HeaderHighlightRenderer2(MaterialListPanel originator) {
      panel = originator;
    }
    
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        boolean selected;
        // Guards the getColumn call below, which would be out of range for a sortColumn at or past
        // the column count.
        if (panel.table.getTableHeader().getColumnModel().getColumnCount() <= panel.sortColumn)
            return super.getTableCellRendererComponent(table,
                                                       value,
                                                       isSelected,
                                                       hasFocus,
                                                       row,
                                                       column);
        String s = (String)panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumn).getHeaderValue();
        // Matching is by header text, so two columns with the same header text both get the
        // marker.
        if (value.toString().equals(s)) {
            selected = panel.sortAscending;
            value = value.toString() + encodedStrings[2];
            JLabel label = (JLabel)panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            // With the text positioned left of the icon, the icon appears to the right of the
            // header text.
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            if (selected) {
                label.setIcon(AppUtil.loadIcon(encodedStrings[0]));
                // When sorting ascending, the first icon is returned unless
                // AbstractDialog.confirmed is set, in which case the second icon replaces it.
                if(!AbstractDialog.confirmed)
                    return label;
            }
            label.setIcon(AppUtil.loadIcon(encodedStrings[1]));
            return label;
        }
          JLabel l = (JLabel)panel.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          // Clears any icon in case the default renderer hands back the same label it used for the
          // sorted column.
          l.setIcon(null);
          return l;
    }
    static private char[] toXorChars(String str) { 
      char[] chars = str.toCharArray(); 
      if (chars.length == 1) 
        chars[0] ^= 'h';
      return chars; 
    }

    static private String xorDecode(char[] chars) {
      for (int i = 0, len = chars.length; i < len; i++) {
        switch (i % 5) {
            case 0: chars[i] ^= ')'; break;
            case 1: chars[i] ^= '\u001f'; break;
            case 2: chars[i] ^= '@'; break;
            case 3: chars[i] ^= '\u0016'; break;
            default: chars[i] ^= 'h'; break;
        }
      }
      return new String(chars).intern();
    }
}
