/*
 * While a column of the ColorPanel table header is being dragged, the panel is marked as
 * header-dragged and its sortColumn is moved to the dragged column's current view index. This
 * keeps sorting on the same column after it moves. Nothing happens while the panel's updating flag
 * is set.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ColumnDragListener6 extends MouseMotionAdapter {
   final ColorPanel owner;

   ColumnDragListener6(ColorPanel owner) {
      this.owner = owner;
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      if (this.owner.updating) {
         return;
      } else {
         this.owner.headerDragged = true;
         int columnIndex = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(this.owner.draggedColumn.getIdentifier());
         if (columnIndex != this.owner.sortColumn) {
            this.owner.sortColumn = columnIndex;
         }

      }
   }
}
