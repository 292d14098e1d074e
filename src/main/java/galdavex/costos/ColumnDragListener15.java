/*
 * Tracks the dragging of a table header column. Each drag event on a panel that is not suspended
 * marks the panel dirty and stores in the panel's sortColumn the position where spareColumn now
 * sits in the header's column model.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.table.TableColumnModel;

class ColumnDragListener15 extends MouseMotionAdapter {

    final ColumnManagerPanel panel;

    private ColumnDragListener15(ColumnManagerPanel columnManagerPanel) {
        super();
        panel = columnManagerPanel;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (panel.suspended) {
            return;
        }
        panel.dirty = true;
        // getColumnIndex finds the column by identifier in the current view order, so after a drag
        // it gives the moved position; it throws IllegalArgumentException if no column has that
        // identifier.
        TableColumnModel columnModel = panel.table.getTableHeader().getColumnModel();
        int i = columnModel.getColumnIndex(
            panel.spareColumn.getIdentifier());
        if (i != panel.sortColumn) {
            panel.sortColumn = i;
        }
    }

    ColumnDragListener15(ColumnManagerPanel columnManagerPanel,
        UnusedHolder holder) {
        this(columnManagerPanel);
    }
}
