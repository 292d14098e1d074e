/*
 * Forwards each action event to the owning ButtonListenerBinder3's addConsumables, ignoring the
 * event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListenerBinder3Action implements ActionListener {
	final ButtonListenerBinder3 binder;

	ButtonListenerBinder3Action(ButtonListenerBinder3 owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.addConsumables();
	}
}
