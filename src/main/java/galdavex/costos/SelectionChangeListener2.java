package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** First combo of the assembly equipment editor: a choice other than the stored value marks the dialog changed. Sibling of SelectionChangeListener4. */
final class SelectionChangeListener2 implements ActionListener {
	final TablePanel panel;

	SelectionChangeListener2(final TablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final int selectedRow = this.panel.table.getSelectedRow();
		if (selectedRow >= 0 && selectedRow < this.panel.support.getRowCount()
				&& !this.panel.support.getValueAt(selectedRow, 1).toString().equals(((ComboCellEditor2) this.panel.cellEditor).getSavedA())) {
			this.panel.updateDirtyState(true);
		}
	}
}
