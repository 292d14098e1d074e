/*
 * Handles key releases in an AssemblyItemEditor's table. Tab moves editing to column 1 of the
 * selected row, commits row edits, reloads the pending item and puts focus in the new editor; any
 * key then compares the active editor's content with the stored column-1 value and calls
 * onSecondaryToggled(true) on a difference. AssemblyCollection.guard, read once at the start,
 * decides whether a text editor also falls through to the panel-editor handling.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabNavigationKeyListener3 extends KeyAdapter {

	  final AssemblyItemEditor owner;

	  TabNavigationKeyListener3( AssemblyItemEditor iDialogBox3 ) {
	    
	    this.owner = iDialogBox3;
	  }

	  @Override
	  public void keyReleased( KeyEvent evt ) {
	    
	    int guard = AssemblyCollection.guard;	  
	    
	    owner.table.requestFocus();
	    
	    int iCurrRow = owner.table.getSelectedRow(); 
	    
	    if ( evt.getKeyCode() == KeyEvent.VK_TAB ) {
	      
	      // move editing to the value column of the current row
	      Rectangle r = owner.table.getCellRect(iCurrRow, 1, true); 
	      
	      owner.table.scrollRectToVisible(r);	      
	      owner.table.setColumnSelectionInterval(1, 1);	     
	      owner.table.editCellAt(iCurrRow, 1);
	      
	      owner.commitRowEdits();	    
	      
	      owner.loadItem( owner.pendingEdit, false );
	      
	      boolean textEditorHandled = false;
	      if ( owner.table.getEditorComponent() instanceof JTextComponent ) {

	        owner.table.getEditorComponent().requestFocus(); 
	        ((JTextComponent) (owner.table.getEditorComponent())).selectAll();
	        
	        // With guard zero a text editor counts as handled and the rate editor is left alone.
	        textEditorHandled = guard == 0; 
    		}
	    
	      if (!textEditorHandled && owner.table.getEditorComponent() instanceof EditablePanel) {
		        owner.rateEditor.requestFocus();
		        owner.rateEditor.selectText();
		  } 
	    }
	    	
	    if ( owner.table.getEditorComponent() instanceof JTextComponent ) {

	      JTextComponent jtc = (JTextComponent)
	                           (owner.table.getEditorComponent());
	      jtc.requestFocus();

	      if ( ( owner.formPanel.getValueAt(iCurrRow,1) ).equals( jtc.getText() ) == false )
	        owner.onSecondaryToggled(true);
	      if (guard == 0) return;
	    }
		
	    // For a panel editor the comparison uses the custom cell editor's last value instead of
	    // editor text.
	    if (owner.table.getEditorComponent() instanceof EditablePanel) {
		      owner.rateEditor.requestFocus();
		      if ( ( owner.formPanel.getValueAt(iCurrRow,1) ).equals( ( (CustomCellEditor) owner.cellEditor).getLastValue() ) == false )
	              owner.onSecondaryToggled(true);
		}
	
	  }

	}
