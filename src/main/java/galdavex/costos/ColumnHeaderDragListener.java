/*
 * Handles drags in the owner panel's table header: unless the owner is suspended, it flags the
 * column layout as changed and updates sortColumn to follow the owner's column.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * tracks columns being dragged in the table header
 */
class ColumnHeaderDragListener extends MouseMotionAdapter {
    final AssemblyLaborPanel owner;
    
    ColumnHeaderDragListener(AssemblyLaborPanel o) {
        owner = o;
    }

    public void mouseDragged(MouseEvent e) {
        if (owner.suspended) {
            return;
        }
        owner.columnsChanged = true;
        // getColumnIndex finds the column by its identifier, so after a drag it gives the column's
        // new view position; a column moved from position 3 to 1 yields 1.
        int viewColumn = owner.table.getTableHeader().getColumnModel().getColumnIndex(owner.column.getIdentifier());
        if (viewColumn != owner.sortColumn) {
            owner.sortColumn = viewColumn;
        }
    }

}
