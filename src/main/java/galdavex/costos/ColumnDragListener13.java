/*
 * While a header column is dragged and the panel is not dirty, sets the panel's loaded flag and
 * moves sortColumn to the current view position of panel.column.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Column drag listener
 *
 */
public class ColumnDragListener13 extends MouseMotionAdapter
{

    final MaterialListPanel panel;

    protected ColumnDragListener13(MaterialListPanel materialListPanel)
    {
        panel = materialListPanel;
    }

    public void mouseDragged(MouseEvent mouseevent)
    {
        if(!panel.dirty)
        {
            panel.loaded = true;
            // Looks up the column by identifier in the view order; getColumnIndex throws
            // IllegalArgumentException if no column has that identifier.
            int i = panel.table.getTableHeader().getColumnModel().getColumnIndex(panel.column.getIdentifier());
            if(i != panel.sortColumn)
            {
                panel.sortColumn = i;
            }
        }
    }
}
