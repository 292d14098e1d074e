/*
 * Marks the SupplierDialog dirty when an action fires and the selected row's second-column text
 * differs from the cell editor's saved list value.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionChangeListener implements ActionListener {
	final SupplierDialog owner;

	SelectionChangeListener(SupplierDialog dialog) {
		super();
		this.owner = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int selectedRow = this.owner.table.getSelectedRow();
		// No selection (-1) and indexes past the model's row count are ignored.
		if (selectedRow >= 0) {
			if (selectedRow < this.owner.content.getRowCount() && !this.owner.content.getValueAt(selectedRow, 1).toString()
					.equals(this.owner.cellEditor.getSavedListValue())) {
				this.owner.setDirty(true);
			}

		}
	}
}
