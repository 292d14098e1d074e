/*
 * When the SubcontractorPanel table gains focus in cut mode, with the panel showing and rows
 * present, restores single-row selection and calls the panel's onFocus; losing focus does nothing.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

final class TableFocusHandler implements FocusListener {
	final SubcontractorPanel owner;

	TableFocusHandler(SubcontractorPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		if (this.owner.cutMode) {
			if (this.owner.isShowing()) {
				if (this.owner.tableModel.getDataVector().size() != 0) {
					int selectedRow = this.owner.table.getSelectedRow();
					this.owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// Keeps the selected row, or uses defaultRow when none is selected; a non-zero
					// OwnedDialogWithTitle.exitCode also forces defaultRow.
					if (selectedRow != -1) {
						this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
						if (OwnedDialogWithTitle.exitCode != 0) {
							this.owner.table.setRowSelectionInterval(this.owner.defaultRow, this.owner.defaultRow);
						}
					} else {
						this.owner.table.setRowSelectionInterval(this.owner.defaultRow, this.owner.defaultRow);
					}

					this.owner.onFocus();
				}
			}
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
	}
}
