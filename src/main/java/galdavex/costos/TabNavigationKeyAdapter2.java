/*
 * On each key release in the BoqLaborDialog table, focuses the table. For Tab, it also moves
 * editing to column 1 of the selected row, reads the edits into the edited item and reloads it,
 * then focuses the editor. Afterwards it compares the editor's text, or the ValueCellEditor's
 * saved value when the editor is an EditablePanel, with the controller's column 1 value, and calls
 * onSecondaryToggled(true) when they differ.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

final class TabNavigationKeyAdapter2
	extends java.awt.event.KeyAdapter {
		final BoqLaborDialog owner;

	TabNavigationKeyAdapter2(BoqLaborDialog w) {
		owner = w;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		boolean cond = LaborCollection.inlineFlag;

		JTable tableView = owner.table;

		tableView.requestFocus();

		int row = tableView.getSelectedRow();

		tabHandling: {
			// start editing the second column after Tab key pressed
			if (e.getKeyCode() == KeyEvent.VK_TAB) {
				Rectangle cellRect = tableView.getCellRect(row, 1, true);
				tableView.scrollRectToVisible(cellRect);

				// Selecting column 1 before editCellAt keeps the selection on the cell that is
				// about to be edited.
				tableView.setColumnSelectionInterval(1, 1);

				tableView.editCellAt(row, 1);

				// preserve entered data
				owner.readEditsIntoItem();
				owner.loadItem(owner.editedItem, false);

				if (tableView.getEditorComponent() instanceof JTextComponent) {
					tableView.getEditorComponent().requestFocus();

					((JTextComponent) tableView.getEditorComponent()).selectAll();

					if (!cond) {
						// Leaving the labeled block skips the EditablePanel focus step below once
						// a text editor has taken focus, unless inlineFlag is set.
						break tabHandling;
					}
				}

				if (tableView.getEditorComponent() instanceof EditablePanel) {
					owner.totalUnitsField.requestFocus();
					owner.totalUnitsField.selectText();
				}
			}
		}

		// activate secondary control if the cell data modified
		if (tableView.getEditorComponent() instanceof JTextComponent) {
			JTextComponent t = (JTextComponent) tableView.getEditorComponent();
			t.requestFocus();

			if (!owner.controller.getValueAt(row, 1).equals(t.getText())) {
				owner.onSecondaryToggled(true);
			}

			if (!cond) {
				return;
			}
		}

		if (tableView.getEditorComponent() instanceof EditablePanel) {
			owner.totalUnitsField.requestFocus();

			// The cast requires owner.cellEditor to be a ValueCellEditor whenever the active
			// editor is an EditablePanel.
			if (!owner.controller.getValueAt(row, 1).equals(((ValueCellEditor) owner.cellEditor).getSavedValue())) {
				owner.onSecondaryToggled(true);
			}
		}

	}
}
