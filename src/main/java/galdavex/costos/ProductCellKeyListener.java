/*
 * After each key release in the GroupCodeFrame table, calls updateModifiedState(true) when the
 * active text editor's contents differ from column 1 of the selected row as held by controller.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ProductCellKeyListener extends KeyAdapter {
  final GroupCodeFrame owner;

  ProductCellKeyListener(GroupCodeFrame dialog) {
		this.owner = dialog;
	}
	public void keyReleased(KeyEvent e) {
		int row = owner.table.getSelectedRow();
		
		if(owner.table.getEditorComponent() instanceof javax.swing.text.JTextComponent) {
			JTextComponent tc = (JTextComponent) owner.table.getEditorComponent();
		    tc.requestFocus();
		    Object oldValue = owner.controller.getValueAt(row,1);
		    if(!oldValue.equals(tc.getText()))
		    owner.updateModifiedState(true);
		    
		}
		return;
	}


   

	
}
