/*
 * Lets the user mark several subcontractor rows while Ctrl is held. Pressing Ctrl switches the
 * table to multi-interval selection, disables most toolbar and panel actions except copy and
 * refresh, records an anchor row, and stores getSelectedTable's result in copiedRecord. Releasing
 * Ctrl returns the table to single selection on one row and calls the owner's onFocus. Both
 * handlers do nothing while the panel is hidden or its model has no rows, and they share the
 * owner's cutMode and defaultRow fields.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/** CTRL-key multiple row selection */
final class CtrlSelectionKeyAdapter2
	extends KeyAdapter {
		final SubcontractorPanel owner;

	CtrlSelectionKeyAdapter2(SubcontractorPanel a) {
		owner = a;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (!owner.isShowing())
			return;

		if (!(owner.tableModel.getDataVector().size() != 0))
			return;

		// Once cutMode is set, further Ctrl presses, such as key auto-repeat, skip this whole
		// setup.
		if ((e.getKeyCode() == KeyEvent.VK_CONTROL) && !owner.cutMode) {
			// With no selection getSelectedRow returns -1, and max turns that into row 0; this
			// anchor row is selected now and may be restored on release.
			owner.defaultRow = Math.max(owner.table.getSelectedRow(), 0);
			owner.dirty = true;
			NavigationToolBar.getInstance(
					owner.appContext).setNavigationEnabled(false, false,
					false, true, false, false);
			NavigationToolBar.getInstance(
					owner.appContext).setFilterEnabled(false, false);
			MainToolBar.getInstance(owner.appContext).setButtonsEnabled(false,
					false, false);
			owner.addButton.setEnabled(false);
			owner.editButton.setEnabled(false);
			owner.copyButton.setEnabled(true);
			owner.deleteButton.setEnabled(false);
			owner.refreshButton.setEnabled(true);
			owner.findButton.setEnabled(false);
			owner.viewButton.setEnabled(false);

			owner.printAction.setItemsEnabled(false, false);
			owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			owner.cutMode = true;
			// Runs after the switch to multi-interval mode so that the anchor starts as the only
			// selected row.
			owner.table.setRowSelectionInterval(owner.defaultRow,
					owner.defaultRow);

			owner.appContext.setCursor(new Cursor(Cursor.HAND_CURSOR));

			owner.copiedRecord = owner.getSelectedTable();

		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (!owner.isShowing())
			return;

		if (!(owner.tableModel.getDataVector().size() != 0))
			return;

		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			// getSelectedRow gives the lowest selected index, so a multi-row selection collapses
			// to its topmost row.
			int selectedRow = owner.table.getSelectedRow();

			owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			if (selectedRow != -1) {
				owner.table.setRowSelectionInterval(selectedRow, selectedRow);

				// Unless OwnedDialogWithTitle.exitCode is OK_OPTION, the selection falls back to
				// the anchor recorded on press.
				if (OwnedDialogWithTitle.exitCode != JOptionPane.OK_OPTION) {
					owner.table.setRowSelectionInterval(owner.defaultRow,
					    owner.defaultRow);
				}
			} else {
				// With nothing selected, the anchor row is reselected so the table still has a
				// selection after Ctrl is released.
				owner.table.setRowSelectionInterval(owner.defaultRow,
				    owner.defaultRow);
			}

			owner.onFocus();
		}
	}
}
