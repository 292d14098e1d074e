/*
 * Marks the dialog dirty after any key release that leaves the notes text different from the
 * current consumable's description.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for key events in notes area.
 *
 */
final class ReleaseListener extends KeyAdapter {

	final ConsumableDialog2 dialog;

	ReleaseListener(ConsumableDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (!dialog.notesArea.getText().equals(dialog.currentConsumable.getDescription())) {
			dialog.setDirty(true);
		}
	}
}
