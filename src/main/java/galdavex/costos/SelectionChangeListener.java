package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionChangeListener implements ActionListener {
	final SecondaryDialog this$0;

	SelectionChangeListener(SecondaryDialog dialog) {
		super();
		this.this$0 = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int selectedRow = this.this$0.table.getSelectedRow();
		if (selectedRow >= 0) {
			if (selectedRow < this.this$0.model.getRowCount() && !this.this$0.model.getValueAt(selectedRow, 1).toString()
					.equals(this.this$0.cellEditor.getText())) {
				this.this$0.setDirty(true);
			}

		}
	}
}
