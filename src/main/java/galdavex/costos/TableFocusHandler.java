package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class TableFocusHandler implements FocusListener {
	final SubcontractorPanel this$0;

	TableFocusHandler(SubcontractorPanel panel) {
		super();
		this.this$0 = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		if (this.this$0.cutMode) {
			if (this.this$0.isShowing()) {
				if (this.this$0.tableModel.getDataVector().size() != 0) {
					int selectedRow = this.this$0.table.getSelectedRow();
					this.this$0.table.setSelectionMode(0);
					if (selectedRow != -1) {
						this.this$0.table.setRowSelectionInterval(selectedRow, selectedRow);
						if (OwnedDialogWithTitle.exitCode != 0) {
							this.this$0.table.setRowSelectionInterval(this.this$0.defaultRow, this.this$0.defaultRow);
						}
					} else {
						this.this$0.table.setRowSelectionInterval(this.this$0.defaultRow, this.this$0.defaultRow);
					}

					this.this$0.onFocus();
				}
			}
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
	}
}
