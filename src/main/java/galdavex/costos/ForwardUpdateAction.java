/*
 * Relays any action event to the binder's cut method, ignoring the event's contents; the binder is
 * fixed at construction.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardUpdateAction implements ActionListener {
	private final ButtonActionBinder2 binder;
	ForwardUpdateAction(ButtonActionBinder2 binder) {
		this.binder = binder;
	}
	public void actionPerformed(ActionEvent e) {
		binder.cut();
	}
}
