/*
 * Mouse listener for a project list's table header that offers a popup of check items for showing
 * or hiding columns and re-sorts the rows when a header is clicked. Each column gets two check
 * items, one in the popup and a mirror in a columns menu, and each item's listener receives both
 * items so toggling either one can update its partner. mousePressed records the owner's current
 * sort column in defaultColumn, and mouseReleased either shows the popup or updates sort column
 * and direction and re-sorts, then clears defaultColumn again.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ColumnHeaderPopupMenu extends MouseAdapter {
   protected JPopupMenu popupMenu = null;
   protected JMenu columnsMenu = null;
   /**
    * Indexed in step with ProjectListPanel.columnHeaders and fieldNames; these items go in the
    * popup, while the mirror array below fills the columns menu.
    */
   protected JCheckBoxMenuItem[] menuItems;
   protected JCheckBoxMenuItem[] menuItemsMirror;
   /**
    * Reused on every click to find which header column lies under the pointer.
    */
   protected Point lastClickPoint;
   final ProjectListPanel owner;
   /**
    * Label of the columns menu, decoded once when the class loads and passed through translate.
    */
   private static final String encodedLabel = decodeString(decodeChars(""));

   protected ColumnHeaderPopupMenu(ProjectListPanel owner) {
      // Both arrays are sized from columnHeaders, so fieldNames needs at least as many entries for
      // the loop below.
      this.menuItems = new JCheckBoxMenuItem[ProjectListPanel.columnHeaders.length];
      this.menuItemsMirror = new JCheckBoxMenuItem[ProjectListPanel.columnHeaders.length];
      this.lastClickPoint = new Point(0, 0);
      boolean modified = AbstractCostDialog.modified;
      this.owner = owner;
      this.popupMenu = new JPopupMenu();
      this.columnsMenu = new JMenu(ResourceStrings2.translate(encodedLabel));
      int index = 0;

      while (index < this.menuItems.length) {
         this.menuItems[index] = new JCheckBoxMenuItem(ProjectListPanel.columnHeaders[index], false);
         this.menuItemsMirror[index] = new JCheckBoxMenuItem(ProjectListPanel.columnHeaders[index], false);
         this.menuItems[index].addActionListener(new ColumnToggleListener11(owner, this.menuItems[index], this.menuItemsMirror[index], ProjectListPanel.fieldNames[index]));
         this.menuItemsMirror[index].addActionListener(new ColumnToggleListener11(owner, this.menuItemsMirror[index], this.menuItems[index], ProjectListPanel.fieldNames[index]));
         this.columnsMenu.add(this.menuItemsMirror[index]);
         this.popupMenu.add(this.menuItems[index]);
         // The separator after the second item splits the first two columns from the rest, in both
         // menus alike.
         if (1 == index) {
            this.popupMenu.addSeparator();
            this.columnsMenu.addSeparator();
         }

         // Check the item when its column is currently shown
         for (int column = 0; column < owner.table.getColumnCount(); ++column) {
            // Matching is by header text, so the table's header values must be the same strings as
            // those in columnHeaders for the check state to be right.
            if (owner.table.getColumnModel().getColumn(column).getHeaderValue().equals(ProjectListPanel.columnHeaders[index])) {
               this.menuItems[index].setState(true);
               this.menuItemsMirror[index].setState(true);
               if (!modified) {
                  break;
               }
            }

            if (modified) {
               break;
            }
         }

         ++index;
         if (modified) {
            return;
         }
      }
   }

   /**
    * Supplies the menu that holds the mirror items, for use outside the header popup.
    */
   public JMenu getMenu() {
      return this.columnsMenu;
   }

   @Override
   public void mousePressed(MouseEvent event) {
      // Clearing autoLoad lets the following release be handled; mouseReleased does nothing while
      // it is true.
      this.owner.autoLoad = false;
      this.owner.defaultColumn = this.owner.table.getTableHeader().getColumnModel().getColumn(this.owner.sortColumn);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      boolean modified = AbstractCostDialog.modified;
      if (!this.owner.autoLoad) {
         // No popup is shown while the owner is dirty.
         if (this.popupMenu.isPopupTrigger(event) && !this.owner.dirty) {
            this.popupMenu.show((Component)event.getSource(), event.getX(), event.getY());
            this.owner.table.invalidate();
            this.owner.table.repaint();
            this.owner.table.requestFocus();
            if (!modified) {
               this.owner.defaultColumn = null;
               return;
            }
         }

         // A click on a different column makes it the sort column; a click on the current sort
         // column flips the direction, so clicking column 2 twice first sets sortColumn to 2 and
         // then toggles sortDescending.
         if ((event.getClickCount() == 1 || event.getClickCount() == 2) && !this.owner.dirty) {
            this.lastClickPoint.setLocation(event.getX(), event.getY());
            // columnAtPoint gives -1 outside any column; the sort column then stays as it was, but
            // the rows are still re-sorted below.
            int column = this.owner.table.getTableHeader().columnAtPoint(this.lastClickPoint);
            if (column >= 0) {
               if (column != this.owner.sortColumn) {
                  this.owner.sortColumn = column;
                  if (modified) {
                     this.owner.sortDescending = !this.owner.sortDescending;
                  }
               } else {
                  this.owner.sortDescending = !this.owner.sortDescending;
               }
            }

            if (column >= 0) this.owner.table.setColumnSelectionInterval(column, column);
            // sortRows reports a row to keep in view, or -1 for none; that row is scrolled into
            // view and selected after sorting.
            int row = this.owner.sortRows();
            if (row != -1) {
               Rectangle cellRect = this.owner.table.getCellRect(row, this.owner.table.getSelectedColumn(), true);
               this.owner.table.scrollRectToVisible(cellRect);
               this.owner.table.setRowSelectionInterval(row, row);
            }

            this.owner.table.invalidate();
            this.owner.table.repaint();
         }

         // Clears the column that mousePressed stored, once the release has been handled.
         this.owner.defaultColumn = null;
      }
   }

   /**
    * Only a string of exactly one character gets this extra XOR before the rotating key is
    * applied.
    */
   private static char[] decodeChars(String encoded) {
      char[] chars = encoded.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ '#');
      }

      return chars;
   }

   // XORs each character with a five-value rotating key
   private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 36;
               break;
            case 1:
               key = 87;
               break;
            case 2:
               key = 84;
               break;
            case 3:
               key = 6;
               break;
            default:
               key = 35;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
