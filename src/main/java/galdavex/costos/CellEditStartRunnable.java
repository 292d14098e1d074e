package galdavex.costos;

/**
 * Restarts editing of the second column in the selected row and gives the editor the focus.
 * @see CellEditorCoordinator
 */
class CellEditStartRunnable implements Runnable    
 {
     /**
      * @see CellEditorCoordinator
      */
    final CellEditorCoordinator coordinator;
    
    CellEditStartRunnable( final CellEditorCoordinator coordinator  )
    {
        this.coordinator=coordinator;
    }
    
    public void run() {
        
        if( coordinator.table.isEditing() && coordinator.table.getEditorComponent() != null )
        {
           coordinator.table.requestFocus();
           coordinator.table.editCellAt(  coordinator.table.getSelectedRow(), 1 );
           coordinator.table.getEditorComponent().requestFocus();
        }
        
    }//run
     
 }
