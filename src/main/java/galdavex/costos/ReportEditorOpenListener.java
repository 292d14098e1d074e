/*
 * When the equipment dialog's window opens, selects the cell at row 0, column 1, starts editing it
 * and focuses its editor.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReportEditorOpenListener extends WindowAdapter
{
   final EquipmentDialog2 owner;
    
   ReportEditorOpenListener(EquipmentDialog2 x)
   {
       super();
    
       owner = x;
   }
    
   public void windowOpened(WindowEvent e)
   {
        owner.table.setRowSelectionInterval(0,0);
        owner.table.setColumnSelectionInterval(1,1);
        owner.table.setEditingColumn(1);
        owner.table.setEditingRow(0);        

        owner.table.editCellAt(0, 1);        
        // editCellAt must succeed, since the editor component is used without a null check.
        owner.table.getEditorComponent().requestFocus();
    }
}
