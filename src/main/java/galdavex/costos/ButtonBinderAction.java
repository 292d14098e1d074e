/*
 * Forwards each action event to the owning ButtonBinder's runImportTask, ignoring the event's
 * details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonBinderAction implements ActionListener {
	final ButtonBinder binder;

	ButtonBinderAction(ButtonBinder owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.runImportTask();
	}
}
