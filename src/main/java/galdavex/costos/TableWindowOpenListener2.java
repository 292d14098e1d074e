package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Selects the first row and starts editing its second column when the window opens.
 * @see  TableRendererOwner 
 */
final class TableWindowOpenListener2 extends WindowAdapter {
    /**
     * @see TableRendererOwner 
     */
    final TableRendererOwner dialog;
    
    TableWindowOpenListener2( final TableRendererOwner dialog ) {
        super();
        this.dialog=dialog;
    }
    
    @Override
    public void windowOpened( WindowEvent evt ) {
        
        dialog.filterTable.setRowSelectionInterval(0,0);
        dialog.filterTable.editCellAt(0,1 );
        dialog.filterTable.getEditorComponent().requestFocus();        
        dialog.installKeyListener();

       
    }
}
