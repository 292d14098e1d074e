/*
 * Keeps keyboard focus on the item table's cell editor after each key release in the subcontractor
 * dialog. A Tab moves editing to column 1 of the selected row, scrolls it into view and selects
 * the editor's contents. Afterwards, focus goes to whichever editor type is present. How many
 * editor types are tried depends on OwnedDialogWithTitle.exitCode, read once at the start.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorFocusKeyListener extends KeyAdapter {
  final SubcontractorDialog2 owner; 
  EditorFocusKeyListener(SubcontractorDialog2 owner) {
    super();
    this.owner = owner;
  }

  public void keyReleased( KeyEvent e ) {
	   // With exitCode 0, each block stops at the first editor type that matches; with any other
	   // value, the later type checks run as well.
	   int flag = OwnedDialogWithTitle.exitCode;
  	
  		owner.itemTable.requestFocus();

  		int row = owner.itemTable.getSelectedRow();

  		tabHandling:
  		if(e.getKeyCode() == KeyEvent.VK_TAB) {
  			// scroll to the required row
  			Rectangle r = owner.itemTable.getCellRect(row, 1, true);
  			owner.itemTable.scrollRectToVisible(r);

  			// edit the second column
  			owner.itemTable.setColumnSelectionInterval(1, 1);
  			// Column 1 is edited regardless of which column held the selection before the key
  			// press.
  			owner.itemTable.editCellAt(row, 1);

  			if(owner.itemTable.getEditorComponent() instanceof JTextComponent) {
  				owner.itemTable.getEditorComponent().requestFocus();

  				// select the contents
  				((JTextComponent)owner.itemTable.getEditorComponent()).selectAll();
  				
  	  			if (flag == 0)
  	  				break tabHandling;
  			}

        if(owner.itemTable.getEditorComponent() instanceof CellEditorPanel){
  				CellEditorPanel fEditor = (CellEditorPanel) owner.itemTable.getEditorComponent();
  				fEditor.requestFocus();
  				fEditor.selectAll();
  				fEditor.repaint();
  				
  	  			if (flag == 0)
  	  				break tabHandling;
  			}
  		if(owner.itemTable.getEditorComponent() instanceof ValueEntryPanel)  {
				ValueEntryPanel fEditor = (ValueEntryPanel)owner.itemTable.getEditorComponent();
				fEditor.requestFocus();
				fEditor.selectFieldText();
				fEditor.repaint();
  		}
  	}

		// grab focus for the table cell editor!
  		if(owner.itemTable.getEditorComponent() instanceof JTextComponent)  {
  			((JTextComponent)owner.itemTable.getEditorComponent()).requestFocus();
  			if (flag == 0) return;
  		}
    if(owner.itemTable.getEditorComponent() instanceof CellEditorPanel) {
      CellEditorPanel fEditor = (CellEditorPanel) owner.itemTable.getEditorComponent();
      fEditor.requestFocus();
      fEditor.repaint();
      if (flag == 0) return;
    }
	if(owner.itemTable.getEditorComponent() instanceof ValueEntryPanel) {
		ValueEntryPanel fEditor = (ValueEntryPanel)owner.itemTable.getEditorComponent();
		fEditor.requestFocus();
		fEditor.repaint();
	}
 	}
}
