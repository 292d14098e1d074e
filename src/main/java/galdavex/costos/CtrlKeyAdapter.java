/*
 * Switches the AssemblyPanel table between single-row and multi-row selection around the Ctrl key,
 * but only while the panel is showing and its table has rows. Pressing Ctrl records an anchor row,
 * disables navigation and most buttons except copy and remove, and allows multiple intervals.
 * Releasing Ctrl restores single selection and calls the panel's onFocus.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlKeyAdapter extends KeyAdapter {
	final AssemblyPanel owner;

	CtrlKeyAdapter(AssemblyPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (this.owner.isShowing()) {
			if (this.owner.tableModel.getDataVector().size() != 0) {
				// Holding Ctrl enters multi-row selection mode
				if (event.getKeyCode() == KeyEvent.VK_CONTROL && !this.owner.multiSelect) {
					// With no selection (-1) the anchor falls back to row 0, so the interval set
					// below never uses -1.
					this.owner.lastRow = Math.max(this.owner.table.getSelectedRow(), 0);
					this.owner.dirty = true;
					this.owner.detailPanel.reloadAll();
					NavigationToolBar.getInstance(this.owner.mainWindow).setNavigationEnabled(false, false, false, true,
							false, false);
					this.owner.addButton.setEnabled(false);
					this.owner.editButton.setEnabled(false);
					this.owner.copyButton.setEnabled(true);
					this.owner.refreshButton.setEnabled(false);
					this.owner.removeButton.setEnabled(true);
					this.owner.duplicateButton.setEnabled(false);
					this.owner.viewButton.setEnabled(false);
					this.owner.printListener.setRowHeightItemsEnabled(false, false);
					this.owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					// Once multiSelect is set, further Ctrl presses skip this setup until it is
					// cleared elsewhere.
					this.owner.multiSelect = true;
					this.owner.table.setRowSelectionInterval(this.owner.lastRow, this.owner.lastRow);
					this.owner.mainWindow.setCursor(new Cursor(Cursor.HAND_CURSOR));
					this.owner.replacementTable = this.owner.getSelectedAssembly(false);
				}

			}
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (this.owner.isShowing()) {
			if (this.owner.tableModel.getDataVector().size() != 0) {
				if (event.getKeyCode() == KeyEvent.VK_CONTROL) {
					int selectedRow = this.owner.table.getSelectedRow();
					this.owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// Keeps the selected row, or uses the anchor when none is selected; a non-zero
					// altFlow makes the anchor win anyway.
					if (selectedRow != -1) {
						this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
						if (AssemblyPanel.altFlow != 0) {
							this.owner.table.setRowSelectionInterval(this.owner.lastRow, this.owner.lastRow);
						}
					} else {
						this.owner.table.setRowSelectionInterval(this.owner.lastRow, this.owner.lastRow);
					}

					this.owner.onFocus();
				}
			}
		}
	}
}
