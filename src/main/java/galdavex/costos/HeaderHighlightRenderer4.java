/*
 * Renders table header cells for a column manager panel and marks the header of the current sort
 * column. It compares each header value with the header text of the owner's sortColumn; on a match
 * it appends a suffix and sets one of two icons depending on sortDescending, and otherwise it
 * clears the icon. It reuses the header's default renderer component rather than painting anything
 * itself.
 */
package galdavex.costos;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderHighlightRenderer4 extends DefaultTableCellRenderer {
   final ColumnManagerPanel owner;
   /**
    * Decoded once at class load: index 0 is the suffix added to the sorted header's text, index 1
    * the icon used when descending, and index 2 the other icon.
    */
   private static final String[] texts = new String[] {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   private HeaderHighlightRenderer4(ColumnManagerPanel owner) {
      this.owner = owner;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      String sortHeader = (String)this.owner.table.getTableHeader().getColumnModel().getColumn(this.owner.sortColumn).getHeaderValue();
      if (value.toString().equals(sortHeader)) {
         boolean descending = this.owner.sortDescending;
         String text = value.toString() + texts[0];
         // The default header renderer hands back the same label for every cell, so the icon and
         // alignment must be set on each call, which is why the other branch sets the icon to
         // null.
         JLabel label = (JLabel)this.owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
         // Left alignment with the text placed left of the icon puts the sort icon after the
         // header text.
         label.setHorizontalAlignment(SwingConstants.LEFT);
         label.setHorizontalTextPosition(SwingConstants.LEFT);
         if (descending) {
            label.setIcon(AppUtil.loadIcon(texts[1]));
            if (!ColumnManagerPanel.singlePass) {
               return label;
            }
         }

         label.setIcon(AppUtil.loadIcon(texts[2]));
         return label;
      }

      JLabel label = (JLabel)this.owner.table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      label.setIcon(null);
      return label;
   }

   /**
    * Takes an extra argument that it ignores; being package-private, it lets other classes in the
    * package reach the private constructor.
    */
   HeaderHighlightRenderer4(ColumnManagerPanel owner, UnusedHolder holder) {
      this(owner);
   }

   /**
    * Only a string of exactly one character gets this extra XOR before the rotating key is
    * applied.
    */
   private static char[] decodeChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 89);
      }

      return chars;
   }

   // XORs each character with a five-value rotating key
   private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 92;
               break;
            case 1:
               key = 112;
               break;
            case 2:
               key = 24;
               break;
            case 3:
               key = 118;
               break;
            default:
               key = 89;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
