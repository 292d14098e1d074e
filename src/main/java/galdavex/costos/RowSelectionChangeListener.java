package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the dialog as changed when the value of the selected row differs from the editor's value.
 * @see SubcontractorEditDialog
 */
final class RowSelectionChangeListener implements ActionListener {
    /**
     * @see SubcontractorEditDialog
     */
    final SubcontractorEditDialog dialog;
    
    RowSelectionChangeListener( SubcontractorEditDialog dialog )
    {
        this.dialog=dialog;
    }
    
    public void actionPerformed( ActionEvent actx  ) {
        
        if( dialog.table.getSelectedRow() >=0 &&dialog.table.getSelectedRow()<dialog.model.getRowCount() 
        
      )
        {
          if(!dialog.model.getValueAt(  dialog.table.getSelectedRow(), 1).toString().equals( ((ProjectCellEditor3)dialog.cellEditor).getTypeValue())  )
          {
           dialog.setChanged(true);
          }
         
        }
        
    }
     
 }
