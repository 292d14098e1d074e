package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Tracks the sort column while a column header is dragged.
 */
public class ColumnDragHandler extends MouseMotionAdapter
{
   // owning panel
   final AssemblyPanel owner;

   protected ColumnDragHandler(AssemblyPanel assemblyPanel)
   {
      super();
      owner = assemblyPanel;
   }// end constructor

   @Override
   public void mouseDragged(MouseEvent me)
   {
      // ignore drags while the panel is suppressed
      if (owner.isDirty())
         return;
      owner.loading = true;
      int col = (((owner.table.getTableHeader()).getColumnModel())
         .getColumnIndex(owner.pendingColumn.getIdentifier())
         );
      // if user dragged column to new location, update underlying indexes
      if (col != owner.sortColumnIndex)
         owner.sortColumnIndex = col;
   }// end mouseDragged()
}// end class ColumnDragHandler
