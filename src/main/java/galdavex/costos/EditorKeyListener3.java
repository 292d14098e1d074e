/*
 * When a key is released in the table's cell editor, this listener puts focus back on the text
 * editor and marks the dialog dirty if the typed text differs from the column-1 value of the
 * selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;

final class EditorKeyListener3 extends KeyAdapter {
	final TablePanel dialog;

	EditorKeyListener3(TablePanel dialogIn) {
		dialog = dialogIn;
	}

	public void keyReleased(java.awt.event.KeyEvent evt) {
		int selectedRow = dialog.table.getSelectedRow();

		if (dialog.table.getEditorComponent() instanceof javax.swing.text.JTextComponent) {
			javax.swing.text.JTextComponent edit = (javax.swing.text.JTextComponent) dialog.table.getEditorComponent();
			edit.requestFocus();

			// The text is compared with the support model's column 1 of the selected row. Only a
			// difference sets the dirty flag, and nothing here clears it.
			if (!dialog.support.getValueAt(selectedRow, 1).equals(edit.getText()))
				dialog.updateDirtyState(true);
		}
	}
}
