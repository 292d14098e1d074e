/*
 * While a header column is dragged, sets columnDragged and keeps sortColumnIndex at the dragged
 * column's current view position, unless the panel reports itself dirty. activeColumn must already
 * be set.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragListener11 extends MouseMotionAdapter 
{
    final GekCodeEditorPanel outer;
    protected ColumnDragListener11(GekCodeEditorPanel ce) {outer = ce;}

    public void mouseDragged(MouseEvent e) 
    {
        if (outer.isDirty()) return; // nothing to do

        outer.columnDragged = true;
        int index = outer.table.getTableHeader().getColumnModel().getColumnIndex(
            outer.activeColumn.getIdentifier());
        if (index != outer.sortColumnIndex) outer.sortColumnIndex = index;
    }
}
