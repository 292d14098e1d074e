/*
 * Marks an item dialog dirty after a key release in its table editor. A text editor counts only
 * when its text differs from column 1 of the cost model for the selected row. A CellEditorPanel or
 * ValueEntryPanel editor counts on any key and is also given focus.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 *  Marks the dialog as modified when a cell editor receives key input.
 */
final class ComboEditorKeyListener extends KeyAdapter {
	final ItemAdder dialog;
	
	ComboEditorKeyListener(ItemAdder d) {
		super();
		dialog = d;
	}
		
	@Override
	public void keyReleased(KeyEvent event) {
		int row = dialog.table.getSelectedRow();

		if (dialog.table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent editor = ((JTextComponent)dialog.table.getEditorComponent());
			editor.requestFocus();
			// The test uses equals on the model value, so a model value that is not a String never
			// matches the editor text and always sets the dirty state.
			if (!dialog.costModel.getValueAt(row, 1).equals(editor.getText())) {
				dialog.updateDirtyState(true);
			}
		}
		if (dialog.table.getEditorComponent() instanceof CellEditorPanel) {
			((CellEditorPanel)dialog.table.getEditorComponent()).requestFocus();
			dialog.updateDirtyState(true);
		}
		if (dialog.table.getEditorComponent() instanceof ValueEntryPanel) {
			((ValueEntryPanel)dialog.table.getEditorComponent()).requestFocus();
			dialog.updateDirtyState(true);
		}
	}
}
