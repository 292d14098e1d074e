/*
 * Relays any action event to the binder's editItem method, ignoring the event's contents; the
 * binder is fixed at construction.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardReloadAction implements ActionListener {
	private final ButtonListenerBinder3 binder;
	ForwardReloadAction(ButtonListenerBinder3 binder) {
		this.binder = binder;
	}
	public void actionPerformed(ActionEvent e) {
		binder.editItem();
	}
}
