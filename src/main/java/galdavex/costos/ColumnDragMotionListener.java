package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Follows a column dragged in the BOQ item table header, so the sort column
 * stays the same column.
 */
class ColumnDragMotionListener extends MouseMotionAdapter {
    final BoqItemPanel panel;

    ColumnDragMotionListener(BoqItemPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (panel.isDirty()) {
            return;
        }
        panel.loaded = true;
        int columnIndex = panel.itemTable.getTableHeader().getColumnModel().getColumnIndex(panel.selectedColumn.getIdentifier());
        if (columnIndex != panel.sortIndex) {
            panel.sortIndex = columnIndex;
        }
    }
}
