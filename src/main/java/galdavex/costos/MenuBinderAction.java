/*
 * Forwards each action event to the owning ActionHandler's finishState, ignoring the event's
 * details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuBinderAction implements ActionListener {
	final ActionHandler binder;

	MenuBinderAction(ActionHandler owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.finishState();
	}
}
