/*
 * Forwards each action event to the owning ButtonActionBinder2's openHelp, ignoring the event's
 * details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionBinderAction implements ActionListener {
	final ButtonActionBinder2 binder;

	ActionBinderAction(ButtonActionBinder2 owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.openHelp();
	}
}
