package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Column drag on the header of the BOQ item consumables table; HeaderMotionListener's twin for ConsumableCollection. */
class HeaderMotionListener2 extends MouseMotionAdapter {
   final ConsumableCollection owner;

   HeaderMotionListener2(ConsumableCollection owner) {
      this.owner = owner;
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      if (this.owner.locked) return;
      this.owner.suppressEvents = true;
      int columnIndex = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(this.owner.tableColumn.getIdentifier());
      if (columnIndex != this.owner.sortColumnIndex) {
         this.owner.sortColumnIndex = columnIndex;
      }
   }
}
