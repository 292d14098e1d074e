package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CtrlSelectKeyListener extends KeyAdapter {

	final ProjectListPanel this$0;

	CtrlSelectKeyListener(ProjectListPanel projectlistpanel) {
		super();
		this$0 = projectlistpanel;
	}

	public void keyPressed(KeyEvent e) {
		if (!this$0.isShowing() || this$0.tableModel.getDataVector().size() == 0)
			return;

		if (e.getKeyCode() == 17 && this$0.pendingMode == false) {
			this$0.lastSelectedRow = Math.max(this$0.table.getSelectedRow(), 0);
			this$0.dirty = true;
			NavigationToolBar.getInstance(this$0.owner).setNavigationEnabled(false, false,
					false, true, false, false);
			NavigationToolBar.getInstance(this$0.owner).setFilterEnabled(false, false);
			MainToolBar.getInstance(this$0.owner).setButtonsEnabled(false, false,
					false);
			this$0.addButton.setEnabled(false);
			this$0.editButton.setEnabled(false);
			this$0.cancelButton.setEnabled(true);
			this$0.listButton.setEnabled(false);
			this$0.reviseButton.setEnabled(true);
			this$0.findButton.setEnabled(false);
			this$0.viewButton.setEnabled(false);
			this$0.navigationListener.setHeightItemsEnabled(false, false);
			this$0.table.setSelectionMode(2);
			this$0.pendingMode = true;
			this$0.table.setRowSelectionInterval(this$0.lastSelectedRow, this$0.lastSelectedRow);
			this$0.owner.setCursor(new Cursor(12));
			this$0.currentProject = this$0.getSelectedTable();
		}
	}

	public void keyReleased(KeyEvent e) {

		if (!this$0.isShowing() || this$0.tableModel.getDataVector().size() == 0)
			return;

		if (e.getKeyCode() == 17) {
			int i = this$0.table.getSelectedRow();
			this$0.table.setSelectionMode(0);
			if (i != -1) {
				this$0.table.setRowSelectionInterval(i, i);
				if (AbstractCostDialog.modified)
					this$0.table.setRowSelectionInterval(this$0.lastSelectedRow, this$0.lastSelectedRow);
			} else {
				this$0.table.setRowSelectionInterval(this$0.lastSelectedRow, this$0.lastSelectedRow);
			}
			this$0.onFocus();
		}
	}
}
