package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CtrlSelectKeyListener2 extends KeyAdapter {
	final GroupCodePanel this$0;

	CtrlSelectKeyListener2(GroupCodePanel panel) {
		super();
		this.this$0 = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (!this.this$0.isShowing() || this.this$0.tableModel.getDataVector().size() == 0) {
			return;
		}
		// Holding Ctrl enters multi-row selection mode
		if (event.getKeyCode() == 17 && !this.this$0.multiSelect) {
			this.this$0.anchorRow = Math.max(this.this$0.table.getSelectedRow(), 0);
			this.this$0.dirty = true;
			NavigationToolBar.getInstance(this.this$0.context).setNavigationEnabled(false, false, false, true,
					false, false);
			this.this$0.addButton.setEnabled(false);
			this.this$0.editButton.setEnabled(false);
			this.this$0.copyButton.setEnabled(true);
			this.this$0.clearButton.setEnabled(false);
			this.this$0.removeButton.setEnabled(true);
			this.this$0.filterButton.setEnabled(false);
			this.this$0.viewButton.setEnabled(false);
			this.this$0.toolbarListener.setItemsEnabled(false, false);
			this.this$0.table.setSelectionMode(2);
			this.this$0.multiSelect = true;
			this.this$0.table.setRowSelectionInterval(this.this$0.anchorRow, this.this$0.anchorRow);
			this.this$0.context.setCursor(new Cursor(12));
			this.this$0.batchSource = this.this$0.getSelectedTable();
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (!this.this$0.isShowing() || this.this$0.tableModel.getDataVector().size() == 0) {
			return;
		}
		if (event.getKeyCode() == 17) {
			int selectedRow = this.this$0.table.getSelectedRow();
			this.this$0.table.setSelectionMode(0);
			this.this$0.table.setRowSelectionInterval(selectedRow != -1 ? selectedRow : this.this$0.anchorRow,
					selectedRow != -1 ? selectedRow : this.this$0.anchorRow);
			this.this$0.onFocus();
		}
	}
}
