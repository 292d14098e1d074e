/*
 * Mouse listener for the table of a CellEditorCoordinator that, on a release with at least one
 * click, selects the whole text of the active cell editor when that editor is a text component.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class EditorSelectAllListener2 extends MouseAdapter {
		final CellEditorCoordinator coordinator;


	    EditorSelectAllListener2(CellEditorCoordinator l)
	    {
	      coordinator = l;
	    }
	 
	    public void mouseReleased(MouseEvent evt)
	    {
	      ReorderLockTable table = coordinator.table;
	      if (evt.getClickCount() >= 1) {
	    	int row = table.getSelectedRow();
	    	int column = table.getSelectedColumn();
	    	
	    		// Select the whole text of an active text editor.
	    		if (table.getEditorComponent() instanceof JTextComponent) {
	    		// Focus goes to the table first and then to the editor component before its text
	    		// is selected.
	    		table.requestFocus();
	    		table.getEditorComponent().requestFocus();      	
	    		((JTextComponent) table.getEditorComponent()).selectAll();
	    		}
	    	
	    }
	    
	}

	}
