package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CtrlKeyAdapter extends KeyAdapter {
	final AssemblyPanel this$0;

	CtrlKeyAdapter(AssemblyPanel panel) {
		super();
		this.this$0 = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (this.this$0.isShowing()) {
			if (this.this$0.tableModel.getDataVector().size() != 0) {
				// Holding Ctrl enters multi-row selection mode
				if (event.getKeyCode() == 17 && !this.this$0.multiSelect) {
					this.this$0.lastRow = Math.max(this.this$0.table.getSelectedRow(), 0);
					this.this$0.dirty = true;
					this.this$0.detailPanel.reloadAll();
					NavigationToolBar.getInstance(this.this$0.mainWindow).setNavigationEnabled(false, false, false, true,
							false, false);
					this.this$0.addButton.setEnabled(false);
					this.this$0.editButton.setEnabled(false);
					this.this$0.copyButton.setEnabled(true);
					this.this$0.refreshButton.setEnabled(false);
					this.this$0.removeButton.setEnabled(true);
					this.this$0.duplicateButton.setEnabled(false);
					this.this$0.viewButton.setEnabled(false);
					this.this$0.printListener.setRowHeightItemsEnabled(false, false);
					this.this$0.table.setSelectionMode(2);
					this.this$0.multiSelect = true;
					this.this$0.table.setRowSelectionInterval(this.this$0.lastRow, this.this$0.lastRow);
					this.this$0.mainWindow.setCursor(new Cursor(12));
					this.this$0.replacementTable = this.this$0.getSelectedAssembly(false);
				}

			}
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (this.this$0.isShowing()) {
			if (this.this$0.tableModel.getDataVector().size() != 0) {
				if (event.getKeyCode() == 17) {
					int selectedRow = this.this$0.table.getSelectedRow();
					this.this$0.table.setSelectionMode(0);
					if (selectedRow != -1) {
						this.this$0.table.setRowSelectionInterval(selectedRow, selectedRow);
						if (AssemblyPanel.altFlow != 0) {
							this.this$0.table.setRowSelectionInterval(this.this$0.lastRow, this.this$0.lastRow);
						}
					} else {
						this.this$0.table.setRowSelectionInterval(this.this$0.lastRow, this.this$0.lastRow);
					}

					this.this$0.onFocus();
				}
			}
		}
	}
}
