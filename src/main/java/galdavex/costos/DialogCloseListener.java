package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the equipment chooser window works as its cancel button unless the list is busy. */
final class DialogCloseListener extends WindowAdapter {
	final EquipmentDialog dialog;

	DialogCloseListener(EquipmentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (!dialog.equipmentPanel.isBusy()) {
			dialog.selectedTables = null;
			dialog.setVisible(false);
		}
	}
}
