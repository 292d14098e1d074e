/*
 * Forwards every action event to the binder's openFiles method and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JActionForwarder implements ActionListener {

	final ButtonBinder2 binder;
	
	JActionForwarder(ButtonBinder2 binder) {
		this.binder = binder;
	}

	public void actionPerformed(ActionEvent ae) {
		binder.openFiles();
	}
}
