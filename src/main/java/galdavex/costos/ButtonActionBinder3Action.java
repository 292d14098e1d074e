/*
 * Forwards each action event to the owning ButtonActionBinder3's resetState, ignoring the event's
 * details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionBinder3Action implements ActionListener {
	final ButtonActionBinder3 binder;

	ButtonActionBinder3Action(ButtonActionBinder3 owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.resetState();
	}
}
