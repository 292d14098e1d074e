/*
 * Forwards every action event to the binder's printReport method and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GwActionForwarder implements ActionListener {

	final ButtonActionBinder2 binder;
	
	GwActionForwarder(ButtonActionBinder2 binder) {
		this.binder = binder;
	}

	public void actionPerformed(ActionEvent ae) {
		binder.printReport();
	}
}
