/*
 * When the ConsumableDialog2 window opens, calls focusCurrentField on it.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogOpenListener extends WindowAdapter {
	final ConsumableDialog2 owner;

	DialogOpenListener(ConsumableDialog2 consumabledialog2) {
		super();
		owner = consumabledialog2;
	}
	public void windowOpened(WindowEvent windowevent) {
		owner.focusCurrentField();
	}
}
