/*
 * After each key release in FilterDialog4's table, compares an active text editor's text with the
 * model value in column 1 of the selected row, and marks the dialog modified and updates its title
 * when they differ. Otherwise, or when CellEditorPanel.flag is nonzero, a false selectionChanged
 * clears modified again, so typing back the stored value undoes the mark.
 */
package galdavex.costos;

import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class ModifiedEditKeyAdapter
	extends java.awt.event.KeyAdapter {
		final FilterDialog4 owner;

	ModifiedEditKeyAdapter(FilterDialog4 m) {
		owner = m;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		int row = owner.tableView.getSelectedRow();

		if (owner.tableView.getEditorComponent() == null)
			return;

		if (owner.tableView.getEditorComponent() instanceof JTextComponent) {
			JTextComponent t = (JTextComponent) owner.tableView.getEditorComponent();

			// modified if the cell data modified
			if (!owner.tableModel.getValueAt(row, 1).equals(t.getText())) {
				owner.modified = true;
				owner.updateTitle();

				if (CellEditorPanel.flag == 0)
					return;
			}

			if (!owner.selectionChanged) {
				owner.modified = false;
				owner.updateTitle();
			}
		}
	}
}
