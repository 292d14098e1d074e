/*
 * Keeps the panel's sortColumnIndex in step with the view position of its sort column while header
 * columns are dragged, unless the panel is suspended.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ColumnDragListener5 extends MouseMotionAdapter {
    final BoqMaterialsPanel owner;

    ColumnDragListener5(BoqMaterialsPanel panel) {
        owner = panel;
    }
    
    @Override
    public void mouseDragged(MouseEvent evt) {
        if (owner.suspended) {
            return;
        }

        owner.loading = true;
        // Column header dragged
        int atColumn = owner.table.getTableHeader().getColumnModel().getColumnIndex(owner.sortColumn.getIdentifier());
        // Dragging some other column can shift the sort column's position, and that new index is
        // recorded here.
        if (atColumn != owner.sortColumnIndex) {
            owner.sortColumnIndex = atColumn;
        }
    }
}
