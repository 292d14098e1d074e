/*
 * One three-item popup is bound through ButtonListenerBinder3 for the owner panel's owner. Both
 * the popup and double-click editing act only while a row is selected and the panel is not
 * suspended.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Row popup (add, edit, remove) and double-click edit of the BOQ materials table.
 * Sibling of TableContextMenuListener (EquipmentCollection); its item labels and
 * icons are hidden strings of that class, so the items here have none.
 */
class TableRowMenuListener extends MouseAdapter {
   private JPopupMenu popupMenu = null;
   final BoqMaterialsPanel owner;

   public TableRowMenuListener(BoqMaterialsPanel owner) {
      this.owner = owner;
      this.popupMenu = new JPopupMenu();
      JMenuItem firstItem = new JMenuItem();
      // Each item is bound before it is added. The add order is 09, 11, 10, so the middle menu
      // entry carries handler 11, not handler 10.
      ButtonListenerBinder3.getInstance(owner.owner).bindActionHandler09(firstItem);
      JMenuItem secondItem = new JMenuItem();
      ButtonListenerBinder3.getInstance(owner.owner).bindActionHandler11(secondItem);
      JMenuItem thirdItem = new JMenuItem();
      ButtonListenerBinder3.getInstance(owner.owner).bindActionHandler10(thirdItem);
      this.popupMenu.add(firstItem);
      this.popupMenu.add(secondItem);
      this.popupMenu.add(thirdItem);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      if (this.owner.table.getSelectedRow() != -1 && !this.owner.suspended) {
         // The trigger is tested on release. The row and column under the pointer are selected
         // first, so the popup acts on the clicked cell rather than the earlier selection.
         if (this.popupMenu.isPopupTrigger(event)) {
            Point point = new Point(event.getX(), event.getY());
            int row = this.owner.table.rowAtPoint(point);
            int column = this.owner.table.columnAtPoint(point);
            this.owner.table.setColumnSelectionInterval(column, column);
            this.owner.table.setRowSelectionInterval(row, row);
            this.popupMenu.show((Component)event.getSource(), event.getX(), event.getY());
         }
      }
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      if (this.owner.table.getSelectedRow() != -1 && !this.owner.suspended) {
         if (event.getClickCount() == 2) {
            // A double click goes straight to editMaterial, the same binder used by the popup
            // items.
            ButtonListenerBinder3.getInstance(this.owner.owner).editMaterial();
         }
      }
   }
}
