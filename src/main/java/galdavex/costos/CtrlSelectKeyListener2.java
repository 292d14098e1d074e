/*
 * Lets the Ctrl key switch the GroupCodePanel table into multi-row selection. Pressing Ctrl, while
 * multiSelect is off, records an anchor row, marks the panel dirty, disables navigation and most
 * buttons, enables copy and remove, and stores the selected table in batchSource. Releasing Ctrl
 * puts the table back to single selection on one row and calls onFocus.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlSelectKeyListener2 extends KeyAdapter {
	final GroupCodePanel owner;

	CtrlSelectKeyListener2(GroupCodePanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// There is no reaction while the panel is hidden or its model holds no rows.
		if (!this.owner.isShowing() || this.owner.tableModel.getDataVector().size() == 0) {
			return;
		}
		// Holding Ctrl enters multi-row selection mode
		if (event.getKeyCode() == KeyEvent.VK_CONTROL && !this.owner.multiSelect) {
			// Math.max turns "no selection" (-1) into row 0, so the selection interval set below
			// always gets a valid row.
			this.owner.anchorRow = Math.max(this.owner.table.getSelectedRow(), 0);
			this.owner.dirty = true;
			NavigationToolBar.getInstance(this.owner.context).setNavigationEnabled(false, false, false, true,
					false, false);
			this.owner.addButton.setEnabled(false);
			this.owner.editButton.setEnabled(false);
			this.owner.copyButton.setEnabled(true);
			this.owner.clearButton.setEnabled(false);
			this.owner.removeButton.setEnabled(true);
			this.owner.filterButton.setEnabled(false);
			this.owner.viewButton.setEnabled(false);
			this.owner.toolbarListener.setItemsEnabled(false, false);
			this.owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Setting multiSelect keeps repeated key-press events, while Ctrl is held down, from
			// running this block again.
			this.owner.multiSelect = true;
			this.owner.table.setRowSelectionInterval(this.owner.anchorRow, this.owner.anchorRow);
			this.owner.context.setCursor(new Cursor(Cursor.HAND_CURSOR));
			this.owner.batchSource = this.owner.getSelectedTable();
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (!this.owner.isShowing() || this.owner.tableModel.getDataVector().size() == 0) {
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_CONTROL) {
			int selectedRow = this.owner.table.getSelectedRow();
			this.owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The current selection is kept, or the anchor is used when nothing is selected. For
			// example, a selection of -1 with anchor 3 selects row 3.
			this.owner.table.setRowSelectionInterval(selectedRow != -1 ? selectedRow : this.owner.anchorRow,
					selectedRow != -1 ? selectedRow : this.owner.anchorRow);
			this.owner.onFocus();
		}
	}
}
