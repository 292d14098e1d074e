package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the material picker: the same as its close button, unless its table is busy. Sibling of FrameCloseListener. */
final class CloseConfirmListener extends WindowAdapter {
	final TableSelectionDialog dialog;

	CloseConfirmListener(TableSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (!this.dialog.tablePanel.isDirty()) {
			this.dialog.tables = null;
			this.dialog.setVisible(false);
		}
	}
}
