/*
 * Forwards every action event to the binder's clearSelection method and ignores the event's
 * contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FvActionForwarder implements ActionListener {

	final ButtonActionBinder binder;
	
	FvActionForwarder(ButtonActionBinder binder) {
		this.binder = binder;
	}

	public void actionPerformed(ActionEvent ae) {
		binder.clearSelection();
	}
}
