/*
 * Keeps the panel's sortColumnIndex pointing at the sort column while header columns are dragged
 * to new positions; nothing happens when the panel is read-only.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ColumnDragListener16 extends MouseMotionAdapter
{
    final SupplierPanel owner;
    
    ColumnDragListener16(SupplierPanel c)
    {
        super();

        owner = c;
    }

    public void mouseDragged(MouseEvent e)
    {
        if(owner.readOnly == true)
        {
            return;
        }

        // Setting initialized makes ColumnHeaderMouseListener4.mouseReleased return early, so a
        // drag is not taken as a sort click; sortColumn comes from that listener's mousePressed
        // and must be non-null here.
        owner.initialized = true;
        //Track the new index of the column being dragged.
        int column = owner.table.getTableHeader().getColumnModel().getColumnIndex(
            owner.sortColumn.getIdentifier());
        
        if(column != owner.sortColumnIndex)
        {
            owner.sortColumnIndex = column;
        }
    }// end of mouseDragged(MouseEvent) override
}
