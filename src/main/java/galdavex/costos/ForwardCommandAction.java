/*
 * Relays any action event to the binder's disconnectSelected method, ignoring the event's
 * contents; the binder is fixed at construction.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardCommandAction implements ActionListener {
	private final ButtonBinder2 binder;
	ForwardCommandAction(ButtonBinder2 binder) {
		this.binder = binder;
	}
	public void actionPerformed(ActionEvent e) {
		binder.disconnectSelected();
	}
}
