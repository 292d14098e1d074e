/*
 * Any action event it receives calls editProperties on the ButtonBinder2 given at construction,
 * ignoring the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener {
	ForwardingActionListener(ButtonBinder2 binder2) {
		super();
		this.binder = binder2;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		binder.editProperties();
	}
	
	final ButtonBinder2 binder;
}
