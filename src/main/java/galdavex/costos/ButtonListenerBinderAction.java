/*
 * Forwards each action event to the owning ButtonListenerBinder's openDetailIfReady, ignoring the
 * event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListenerBinderAction implements ActionListener {
	final ButtonListenerBinder binder;

	ButtonListenerBinderAction(ButtonListenerBinder owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.openDetailIfReady();
	}
}
