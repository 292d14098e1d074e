/*
 * While the header is dragged and the owner is not suspended, marks the owner pending and sets
 * sortColumn to the current view index of the owner's tracked column, so the sort column follows
 * that column as it moves.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HeaderMotionListener extends MouseMotionAdapter {
   final AssemblyMaterialPanel owner;

   HeaderMotionListener(AssemblyMaterialPanel owner) {
      this.owner = owner;
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      if (this.owner.suspended) {
         return;
      } else {
         this.owner.pending = true;
         // getColumnIndex throws IllegalArgumentException if no column in the model has this
         // identifier.
         int columnIndex = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(this.owner.column.getIdentifier());
         if (columnIndex != this.owner.sortColumn) {
            this.owner.sortColumn = columnIndex;
         }

      }
   }

   /**
    * The extra argument is ignored; this constructor only delegates.
    */
   HeaderMotionListener(AssemblyMaterialPanel owner, EmptyPlaceholder placeholder) {
      this(owner);
   }
}
