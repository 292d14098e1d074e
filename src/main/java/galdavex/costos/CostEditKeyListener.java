package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CostEditKeyListener extends KeyAdapter {

	final FilterEditorDialog this$0;

	CostEditKeyListener(FilterEditorDialog filtereditordialog) {
		super();
		this$0 = filtereditordialog;
	}

	public void keyReleased(KeyEvent e) {

		int row = this$0.filterTable.getSelectedRow();

		if (this$0.filterTable.getEditorComponent() != null
				&& (this$0.filterTable.getEditorComponent() instanceof JTextComponent)) {

			JTextComponent tf = (JTextComponent) this$0.filterTable
					.getEditorComponent();
			if (!this$0.tableModel.getValueAt(row, 1).equals(tf.getText())) {
				this$0.dirty = true;
				this$0.updateTitle();
				if (ValueEntryPanel.skipFlag == 0)
					return;
			}
			if (!this$0.cellEdited) {
				this$0.dirty = false;
				this$0.updateTitle();
			}
		}
	}
}
