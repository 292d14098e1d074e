/*
 * Header renderer for the supplier table that marks the sorted column. If sortColumnIndex is past
 * the last column, the header is drawn the plain way. The header whose text matches the sorted
 * column gets labels[0] added to its text, left-aligned text and an icon: labels[1] when
 * sortDescending is set, labels[2] otherwise. Other headers use the header's default renderer with
 * the icon removed.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Custom cell renderer for highlighting the sorted column.
 */
class HeaderHighlightRenderer5 extends DefaultTableCellRenderer {
    // Enclosing instance
        final SupplierPanel panel;
        /**
         * Index 0 is text added to the sorted header, and 1 and 2 are the icon names for
         * descending and for the other direction.
         */
        private static final String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};

        HeaderHighlightRenderer5(SupplierPanel panel) {
            super();
            this.panel = panel;
        }
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = null;
            // Keeps getColumn from being called with an index that does not exist. Example: with
            // three columns and sortColumnIndex 3, the header is drawn with no marker.
            if (panel.table.getTableHeader().getColumnModel().getColumnCount() <=
                panel.sortColumnIndex) {
                    c = super.
                           getTableCellRendererComponent(table, value,
                                                         isSelected, hasFocus, row,column);
                    return c;
            }
            // Header values are cast to String, so the sort column's header must be text.
            String sortedColumnHeader = (String)panel.table.getTableHeader().getColumnModel().
                getColumn(panel.sortColumnIndex).getHeaderValue();
            // Headers are matched by their text, so two columns with the same header text would
            // both be marked as sorted.
            if (value.toString().equals(sortedColumnHeader)) {
                boolean sortDescending = panel.sortDescending;
                String headerString = value.toString()+labels[0];

                JLabel c1 = (JLabel)panel.table.getTableHeader().
                                getDefaultRenderer().getTableCellRendererComponent(
                                   table, headerString, isSelected,
                        hasFocus, row, column);
                // The text and the icon are both placed on the left.
                c1.setHorizontalAlignment(SwingConstants.LEFT);
                c1.setHorizontalTextPosition(SwingConstants.LEFT);
                // The descending icon returns at once. Otherwise the code goes on to the other
                // icon below.
                if (sortDescending) {
                    c1.setIcon(AppUtil.loadIcon(labels[1]));
                        if (panel.unusedFlag == 0) {
                            c = c1;
                            return c;
                        }
                }
                c1.setIcon(AppUtil.loadIcon(labels[2]));
                c = c1;

            }
            else {
                // The icon is cleared so that an unsorted header does not show an icon left on the
                // label it gets back.
                c = panel.table.getTableHeader().
                                getDefaultRenderer().getTableCellRendererComponent(
                                   table, value, isSelected,
                        hasFocus, row, column);
                ((JLabel)c).setIcon(null);
            }

            return c;
        }
     /**
      * A one-character input has its character XORed once here, before xorDecode runs. Longer or
      * empty input passes through unchanged.
      */
     private static char[] toXorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) chars[0] = (char) (chars[0]^37);
      return chars;
    }

    /**
     * Each character is XORed in place with one of five keys picked by its position modulo 5, and
     * the interned result is returned.
     */
    private static String xorDecode(char[] chars) {
      for (int i = 0, n = chars.length; i < n; i++) {
        int key;
        switch (i % 5) {
          case 0: key = 86; break;
          case 1: key = 82; break;
          case 2: key = 27; break;
          case 3: key = 120; break;
          default: key = 37; break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

}
