/*
 * Acts when its SupplierPanel gains focus while in multi-select mode, showing and holding rows. It
 * switches the table to single selection and keeps only the selected row, or anchorRow when none
 * is selected, then calls onFocus. Losing focus does nothing.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

final class FocusRefreshListener implements FocusListener{

    final SupplierPanel panel;

    FocusRefreshListener(SupplierPanel supplierpanel){
        panel = supplierpanel;
        
    }

    public void focusGained(FocusEvent focusevent){
    	if (!panel.multiSelect) return;
    	
        if(!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
        	return;
        
        int tableRow = panel.table.getSelectedRow();
        panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
        if(tableRow != -1) {
            panel.table.setRowSelectionInterval(tableRow,tableRow);
            if (SupplierPanel.unusedFlag != 0) panel.table.setRowSelectionInterval(panel.anchorRow,panel.anchorRow);
        } else{
            panel.table.setRowSelectionInterval(panel.anchorRow,panel.anchorRow);
            
        }
        
        panel.onFocus();

    }

    public void focusLost(FocusEvent focusevent){
        
    }
}
