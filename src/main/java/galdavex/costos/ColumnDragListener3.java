/*
 * Tracks header drags on the equipment table. Unless the panel's busy flag is set, each drag sets
 * the loading flag and stores the view index of the panel's headerColumn in sortColumnIndex, so
 * the index follows that column as it moves.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ColumnDragListener3 extends MouseMotionAdapter {
    final EquipmentCollection panel;

    private ColumnDragListener3(EquipmentCollection boqEquipmentPanel) {
        super();
        panel = boqEquipmentPanel;
    }

    /**
     * The Placeholder argument is ignored. It only selects this constructor.
     */
    ColumnDragListener3(EquipmentCollection boqEquipmentPanel, Placeholder marker) {
        this(boqEquipmentPanel);
    }

    public void mouseDragged(MouseEvent mouseevent) {
        if (panel.busy) return;
        panel.loading = true;
        int i = panel.table.getTableHeader().getColumnModel().getColumnIndex(panel.headerColumn.getIdentifier());
        if (i != panel.sortColumnIndex) {
            panel.sortColumnIndex = i;
        }
    }
}
