/*
 * After each key release in the ConsumableDialog2 table, focuses an active text editor and marks
 * the dialog dirty when its text differs from the contentPanel value at column 1 of the selected
 * row; this handler only ever sets dirty, never clears it.
 */
package galdavex.costos;

import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableEditorKeyAdapter
	extends java.awt.event.KeyAdapter {
		final ConsumableDialog2 owner;

	TableEditorKeyAdapter(ConsumableDialog2 n) {
		owner = n;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int row = owner.table.getSelectedRow();

		// set dirty whenever an edit changes data from original
		if (owner.table.getEditorComponent() instanceof JTextComponent) {
			JTextComponent t = (JTextComponent) owner.table.getEditorComponent();

			t.requestFocus();

			if (!owner.contentPanel.getValueAt(row, 1).equals(t.getText())) {
				owner.setDirty(true);
			}
		}
	}
}
