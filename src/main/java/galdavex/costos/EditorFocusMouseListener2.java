package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 *  Focuses the cell editor and selects its text when the mouse is released.
 */
final class EditorFocusMouseListener2 extends MouseAdapter {
	final GekCodeDialog2 dialog;
	
	EditorFocusMouseListener2(GekCodeDialog2 d) {
		super();
		dialog = d;
	}
		
	@Override
	public void mouseReleased(MouseEvent event) {
		ReorderLockTable table = dialog.table;
		if (event.getClickCount() >= 1) {
			table.getSelectedRow();
			table.getSelectedColumn();
			if (table.getEditorComponent() instanceof JTextComponent) {
				table.requestFocus();	
				table.getEditorComponent().requestFocus();	
				// Automatically select all text in the editor
				((JTextComponent)table.getEditorComponent()).selectAll();
			}
		}
	}
}
