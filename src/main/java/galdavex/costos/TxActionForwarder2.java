package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to the binder's addSubcontractors method and ignores the event's
 * contents.
 */
final class TxActionForwarder2 implements ActionListener {

	final ButtonListenerBinder3 binder;
	
	TxActionForwarder2(ButtonListenerBinder3 binder) {
		this.binder = binder;
	}

	public void actionPerformed(ActionEvent ae) {
		binder.addSubcontractors();
	}
}
