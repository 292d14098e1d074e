/*
 * When the subcontractor dialog's window opens, selects the cell at row 0, column 1, starts
 * editing it and focuses its editor.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class GridEditorOpenListener extends WindowAdapter
{
   final SubcontractorDialog owner;
    
   GridEditorOpenListener(SubcontractorDialog m)
   {
        super();
    
        owner = m;
   }
    
    public void windowOpened(WindowEvent e)
   {
        // The table needs at least one row and two columns, or the selection calls throw.
        owner.table.setRowSelectionInterval(0,0);
        owner.table.setColumnSelectionInterval(1,1);
        owner.table.setEditingColumn(1);
        owner.table.setEditingRow(0);        

        owner.table.editCellAt(0, 1);        
        owner.table.getEditorComponent().requestFocus();
    }
}
