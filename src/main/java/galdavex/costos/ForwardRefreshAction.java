/*
 * Relays any action event to the binder's clearData method, ignoring the event's contents; the
 * binder is fixed at construction.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardRefreshAction implements ActionListener {
	private final ButtonActionBinder binder;
	ForwardRefreshAction(ButtonActionBinder binder) {
		this.binder = binder;
	}
	public void actionPerformed(ActionEvent e) {
		binder.clearData();
	}
}
