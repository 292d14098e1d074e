/*
 * Lets the Control key switch the project list into multi-row selection. Pressing it records an
 * anchor row, disables the toolbars and most panel buttons (cancel and revise stay enabled), and
 * allows multiple intervals. Releasing it returns the table to single selection and calls onFocus.
 * Both handlers do nothing while the panel is hidden or its table has no rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlSelectKeyListener extends KeyAdapter {

	final ProjectListPanel panel;

	CtrlSelectKeyListener(ProjectListPanel projectlistpanel) {
		super();
		panel = projectlistpanel;
	}

	public void keyPressed(KeyEvent e) {
		if (!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
			return;

		// pendingMode is set at the end of this block, so repeated press events while Control is
		// held run the setup only once.
		if (e.getKeyCode() == KeyEvent.VK_CONTROL && panel.pendingMode == false) {
			// Clamped to 0 so that with no selection, row 0 becomes the anchor. The table is
			// non-empty here, so row 0 exists.
			panel.lastSelectedRow = Math.max(panel.table.getSelectedRow(), 0);
			panel.dirty = true;
			NavigationToolBar.getInstance(panel.owner).setNavigationEnabled(false, false,
					false, true, false, false);
			NavigationToolBar.getInstance(panel.owner).setFilterEnabled(false, false);
			MainToolBar.getInstance(panel.owner).setButtonsEnabled(false, false,
					false);
			panel.addButton.setEnabled(false);
			panel.editButton.setEnabled(false);
			panel.cancelButton.setEnabled(true);
			panel.listButton.setEnabled(false);
			panel.reviseButton.setEnabled(true);
			panel.findButton.setEnabled(false);
			panel.viewButton.setEnabled(false);
			panel.navigationListener.setHeightItemsEnabled(false, false);
			panel.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			panel.pendingMode = true;
			// Starts multi-selection with only the anchor row selected.
			panel.table.setRowSelectionInterval(panel.lastSelectedRow, panel.lastSelectedRow);
			panel.owner.setCursor(new Cursor(Cursor.HAND_CURSOR));
			// Read after the anchor row is selected, so it reflects that row.
			panel.currentProject = panel.getSelectedTable();
		}
	}

	public void keyReleased(KeyEvent e) {

		if (!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
			return;

		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			// If a row is selected, it alone stays selected, unless AbstractCostDialog.modified is
			// set, in which case the anchor row wins. With no selection, the anchor row is
			// restored.
			int i = panel.table.getSelectedRow();
			panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (i != -1) {
				panel.table.setRowSelectionInterval(i, i);
				if (AbstractCostDialog.modified)
					panel.table.setRowSelectionInterval(panel.lastSelectedRow, panel.lastSelectedRow);
			} else {
				panel.table.setRowSelectionInterval(panel.lastSelectedRow, panel.lastSelectedRow);
			}
			panel.onFocus();
		}
	}
}
