/*
 * Selects all text in a table cell's editor when the mouse is released over the owning dialog's
 * table, so typing next replaces the cell's content instead of adding to it. The table is read
 * from the dialog on each event.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class CellEditorSelectAllListener extends MouseAdapter
{
   final GroupCodeDialog2 owner;    
    
   CellEditorSelectAllListener(GroupCodeDialog2 k)
   {
        super();
    
        owner = k;
   }
    
    public void mouseReleased(MouseEvent e)
    {      
        ReorderLockTable table = owner.table;

        // Releases with a click count of zero do nothing.
        if ( e.getClickCount() >= 1 )
        {        
            int row = table.getSelectedRow();
            int col = table.getSelectedColumn();
        
            // Only text editors are touched: focus moves to the table and then into the editor
            // before its text is selected.
            if ( table.getEditorComponent() instanceof JTextComponent )
            {
                table.requestFocus();
                (table.getEditorComponent()).requestFocus();
            
                JTextComponent tf = (JTextComponent)table.getEditorComponent();
                tf.selectAll();
            }
        }
    }// end of mouseReleased override
}
