/*
 * When the FilterDialog3 window first opens, selects row 0, starts editing its column 1 cell,
 * focuses the editor and then calls addKeyListenerOnce.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenEditListener extends WindowAdapter {

	final FilterDialog3 dialog;

	        WindowOpenEditListener(FilterDialog3 i)
	        {
	          dialog = i;
	        }
	     
	        	public void windowOpened(WindowEvent e)
	        	{	    
	        		 dialog.table.setRowSelectionInterval(0, 0);
	        		 dialog.table.editCellAt(0, 1);	        		 
	        		 dialog.table.getEditorComponent().requestFocus();
	        		 // Runs after editing has started, once the editor component has received
	        		 // focus.
	        		 dialog.addKeyListenerOnce();
	        } 
	        }
