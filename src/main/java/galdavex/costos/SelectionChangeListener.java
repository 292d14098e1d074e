package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionChangeListener implements ActionListener {
	final SupplierDialog this$0;

	SelectionChangeListener(SupplierDialog dialog) {
		super();
		this.this$0 = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int selectedRow = this.this$0.table.getSelectedRow();
		if (selectedRow >= 0) {
			if (selectedRow < this.this$0.content.getRowCount() && !this.this$0.content.getValueAt(selectedRow, 1).toString()
					.equals(this.this$0.cellEditor.getSavedListValue())) {
				this.this$0.setDirty(true);
			}

		}
	}
}
