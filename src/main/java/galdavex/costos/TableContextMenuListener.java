/*
 * Mouse listener for an equipment table that shows a three-item context menu on the popup trigger
 * and opens the selected equipment for editing on a double click. Each item's label and icon come
 * from a table of strings decoded at class load, and its action is bound through the
 * ButtonListenerBinder3 instance for the collection's owner. Both handlers act only when a row is
 * already selected and the collection is not busy.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TableContextMenuListener extends MouseAdapter {
   private JPopupMenu popupMenu = null;
   final EquipmentCollection owner;
   /**
    * Indices 3 to 5 are item labels passed to translate and 0 to 2 are icon names, paired in
    * reverse: label 3 goes with icon 2, label 4 with icon 1, and label 5 with icon 0.
    */
   private static final String[] labels = new String[] {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

   public TableContextMenuListener(EquipmentCollection owner) {
      this.owner = owner;
      this.popupMenu = new JPopupMenu();
      JMenuItem firstItem = new JMenuItem(ResourceStrings2.translate(labels[3]), AppUtil.loadIcon(labels[2]));
      // Handlers are bound in the order 15, 17, 16 for the first, second and third items, matching
      // the order in which the items are added below.
      ButtonListenerBinder3.getInstance(owner.owner).bindActionHandler15(firstItem);
      JMenuItem secondItem = new JMenuItem(ResourceStrings2.translate(labels[4]), AppUtil.loadIcon(labels[1]));
      ButtonListenerBinder3.getInstance(owner.owner).bindActionHandler17(secondItem);
      JMenuItem thirdItem = new JMenuItem(ResourceStrings2.translate(labels[5]), AppUtil.loadIcon(labels[0]));
      ButtonListenerBinder3.getInstance(owner.owner).bindActionHandler16(thirdItem);
      this.popupMenu.add(firstItem);
      this.popupMenu.add(secondItem);
      this.popupMenu.add(thirdItem);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      // A row must already be selected, so the menu never appears while the table has no
      // selection.
      if (this.owner.table.getSelectedRow() != -1 && !this.owner.busy) {
         if (this.popupMenu.isPopupTrigger(event)) {
            Point point = new Point(event.getX(), event.getY());
            int row = this.owner.table.rowAtPoint(point);
            int column = this.owner.table.columnAtPoint(point);
            // The clicked cell becomes the selection before the menu appears, so its actions apply
            // to the row under the pointer rather than to the earlier selection.
            this.owner.table.setColumnSelectionInterval(column, column);
            this.owner.table.setRowSelectionInterval(row, row);
            this.popupMenu.show((Component)event.getSource(), event.getX(), event.getY());
         }
      }
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      if (this.owner.table.getSelectedRow() != -1 && !this.owner.busy) {
         // Only an exact double click edits; a triple click reports a count of 3 and is ignored.
         if (event.getClickCount() == 2) {
            ButtonListenerBinder3.getInstance(this.owner.owner).editEquipment();
         }
      }
   }

   /**
    * Only a string of exactly one character gets this extra XOR before the rotating key is
    * applied.
    */
   private static char[] decodeChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 127);
      }

      return chars;
   }

   // XORs each character with a five-value rotating key
   private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 67;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 99;
               break;
            case 3:
               key = 71;
               break;
            default:
               key = 127;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
