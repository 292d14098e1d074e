/*
 * Handles key releases in a dialog's table editor. On TAB it scrolls to column 1 of the selected
 * row, starts editing there and selects all of a text editor's content. After any key, it marks
 * the dialog modified when the text editor's content differs from the model's column 1 value for
 * that row.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 *  Listens for the TAB key and marks the dialog as modified when the edited value changes.
 */
final class CellEditorKeyListener2 extends KeyAdapter {
	final ProjectInfoDialog2 dialog;
	
	CellEditorKeyListener2(ProjectInfoDialog2 d) {
		super();
		dialog = d;
	}
		
	@Override
	public void keyReleased(KeyEvent event) {
		dialog.table.requestFocus();
		int row = dialog.table.getSelectedRow();
		if (event.getKeyCode() == KeyEvent.VK_TAB) {
			Rectangle rect = dialog.table.getCellRect(row, 1, true);
			dialog.table.scrollRectToVisible(rect);
			dialog.table.setColumnSelectionInterval(1, 1);
			// editCellAt starts the editor, so the getEditorComponent calls after it see the new
			// editor instead of a stale one.
			dialog.table.editCellAt(row, 1);	
			if (dialog.table.getEditorComponent() instanceof JTextComponent) {
				dialog.table.getEditorComponent().requestFocus();
				((JTextComponent)dialog.table.getEditorComponent()).selectAll();
			}
		}
		if (dialog.table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent editor = ((JTextComponent)dialog.table.getEditorComponent());
			editor.requestFocus();
			if (!dialog.tableModel.getValueAt(row, 1).equals(editor.getText())) {
				dialog.setModified(true);
			}
		}
	}
}
