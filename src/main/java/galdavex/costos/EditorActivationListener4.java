/*
 * Mouse listener for a SupplierTableDialog table that, on any click, focuses the table and checks
 * whether the selection is column 1 of row 3 or row 4. In either case it scrolls to that cell,
 * starts editing it and moves focus into the editor with its text selected. Row 3 expects a
 * CellEditorPanel editor and row 4 a ValueEntryPanel; an editor of another type is started but not
 * focused.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EditorActivationListener4 extends MouseAdapter {
	final SupplierTableDialog dialog;

	EditorActivationListener4(SupplierTableDialog s)
    {
      dialog = s;
    }
 
    // Starts editing the value cell of rows 3 and 4 when clicked.
    public void mouseClicked(MouseEvent evt)
    {
      ReorderLockTable table = dialog.table;
      if (evt.getClickCount() >= 1) {
        table.requestFocus();
    	int row = table.getSelectedRow();
    	int column = table.getSelectedColumn();
    	if (row == 3 && column== 1) {
    		table.scrollRectToVisible(table.getCellRect(row, 1, true));
    		table.setColumnSelectionInterval(1, 1);
    		table.editCellAt(row, 1);
    		// Checking the type avoids a failed cast when editing produced no editor component or
    		// a different one.
    		if (table.getEditorComponent() instanceof CellEditorPanel) {
    			CellEditorPanel cellEditor = (CellEditorPanel)table.getEditorComponent();
		        cellEditor.requestFocus();
		        cellEditor.selectAll(); 
    			
		        cellEditor.repaint();
    		}
    	}
	    	
    	if (row == 4 && column== 1) {
    		table.scrollRectToVisible(table.getCellRect(row, 1, true));
    		table.setColumnSelectionInterval(1, 1);
    		table.editCellAt(row, 1);
    		if (table.getEditorComponent() instanceof ValueEntryPanel) {
    			ValueEntryPanel cellEditor = (ValueEntryPanel)table.getEditorComponent();
		        cellEditor.requestFocus();
		        cellEditor.selectFieldText(); 
    			
		        cellEditor.repaint();
    		}
    	}
    }
    
}
}
