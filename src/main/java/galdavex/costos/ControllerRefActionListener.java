/*
 * Forwards every action event to the owning ButtonBinder4 by calling openSelected, without looking
 * at the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerRefActionListener implements ActionListener {
	final ButtonBinder4 owner;

	ControllerRefActionListener(ButtonBinder4 controllerref) {
		super();
		owner = controllerref;
	}
	public void actionPerformed(ActionEvent actionevent) {
		owner.openSelected();
	}
}
