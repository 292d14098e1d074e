/*
 * Gives the consumables table a three-item popup bound through the context's
 * ButtonListenerBinder3, and a double-click that edits the selected consumable. Both need a
 * selected row and an owner that is not locked.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Row popup of the BOQ item consumables table (add, edit, remove); TableContextMenuListener's twin. */
class RowMenuListener extends MouseAdapter {
   private JPopupMenu popupMenu = new JPopupMenu();
   final ConsumableCollection owner;

   RowMenuListener(ConsumableCollection owner) {
      this.owner = owner;
      JMenuItem addItem = new JMenuItem();
      ButtonListenerBinder3.getInstance(owner.context).bindActionHandler21(addItem);
      JMenuItem editItem = new JMenuItem();
      ButtonListenerBinder3.getInstance(owner.context).bindActionHandler23(editItem);
      JMenuItem removeItem = new JMenuItem();
      ButtonListenerBinder3.getInstance(owner.context).bindActionHandler22(removeItem);
      this.popupMenu.add(addItem);
      this.popupMenu.add(editItem);
      this.popupMenu.add(removeItem);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      // A popup trigger first moves the selection to the cell under the cursor, so the bound add,
      // edit and remove actions work on the clicked row rather than the previously selected one.
      if (this.owner.table.getSelectedRow() != -1 && !this.owner.locked && this.popupMenu.isPopupTrigger(event)) {
         Point point = new Point(event.getX(), event.getY());
         int row = this.owner.table.rowAtPoint(point);
         int column = this.owner.table.columnAtPoint(point);
         this.owner.table.setColumnSelectionInterval(column, column);
         this.owner.table.setRowSelectionInterval(row, row);
         this.popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
      }
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      // Only a double-click acts here; single clicks change nothing in this listener.
      if (this.owner.table.getSelectedRow() != -1 && !this.owner.locked && event.getClickCount() == 2) {
         ButtonListenerBinder3.getInstance(this.owner.context).editConsumable();
      }
   }
}
