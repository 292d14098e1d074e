/*
 * On a mouse release with at least one click over the assembly material table, moves focus into
 * the active cell editor and selects all of its text when that editor is a text component, so
 * typing replaces the cell value.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class EditorMouseAdapter
	extends MouseAdapter {
		final AssemblyMaterialDialog owner;

	EditorMouseAdapter(AssemblyMaterialDialog y) {
		owner = y;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ReorderLockTable tableView = owner.table;

		if (e.getClickCount() < 1)
			return;

		tableView.getSelectedRow();
		tableView.getSelectedColumn();

		// select the whole text of a text editor
		if (tableView.getEditorComponent() instanceof JTextComponent) {
			tableView.requestFocus();
			tableView.getEditorComponent().requestFocus();
			((JTextComponent) tableView.getEditorComponent()).selectAll();
		}
	}
}
