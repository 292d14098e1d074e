package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Selects the first row and starts editing its second column when the window opens.
 * @see  FilterEditorDialog
 */
final class WindowOpenFocusListener extends WindowAdapter {
    /**
     * @see FilterEditorDialog 
     */
    final FilterEditorDialog dialog;
    
    WindowOpenFocusListener( final FilterEditorDialog dialog ) {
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
