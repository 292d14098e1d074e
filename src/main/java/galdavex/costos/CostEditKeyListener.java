/*
 * On each key release in the filter table, compares the open text editor's contents with the
 * stored column-1 value of the selected row and updates the dialog's dirty flag and title to
 * match.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CostEditKeyListener extends KeyAdapter {

	final FilterEditorDialog owner;

	CostEditKeyListener(FilterEditorDialog filtereditordialog) {
		super();
		owner = filtereditordialog;
	}

	public void keyReleased(KeyEvent e) {

		int row = owner.filterTable.getSelectedRow();

		if (owner.filterTable.getEditorComponent() != null
				&& (owner.filterTable.getEditorComponent() instanceof JTextComponent)) {

			JTextComponent tf = (JTextComponent) owner.filterTable
					.getEditorComponent();
			// Assumes a row is selected and a stored value exists there. A difference marks the
			// dialog dirty and refreshes its title.
			if (!owner.tableModel.getValueAt(row, 1).equals(tf.getText())) {
				owner.dirty = true;
				owner.updateTitle();
				if (ValueEntryPanel.skipFlag == 0)
					return;
			}
			// While the cell has not been marked as edited, the dirty flag is cleared again and
			// the title refreshed.
			if (!owner.cellEdited) {
				owner.dirty = false;
				owner.updateTitle();
			}
		}
	}
}
