package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragListener11 extends MouseMotionAdapter 
{
    final ConfigEntry outer;
    protected ColumnDragListener11(ConfigEntry ce) {outer = ce;}

    public void mouseDragged(MouseEvent e) 
    {
        if (outer.dragDisabled) return; // nothing to do

        outer.dragging = true;
        int index = outer.table.getTableHeader().getColumnModel().getColumnIndex(
            outer.draggedColumn.getIdentifier());
        if (index != outer.draggedIndex) outer.draggedIndex = index;
    }
}
