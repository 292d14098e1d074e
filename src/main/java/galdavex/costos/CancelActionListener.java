/*
 * Forwards each button action to the binder's startTask50; the listener keeps no state of its own.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {

	final ButtonListenerBinder3 outer;

	 CancelActionListener(final ButtonListenerBinder3 outer) {
		super();

		this.outer = outer;
	}

	public void actionPerformed(ActionEvent ae) {
		outer.startTask50();
	}
}
