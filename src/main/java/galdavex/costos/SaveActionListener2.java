/*
 * Calls addBoqItem on its binder for every action event, without reading anything from the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener2 implements ActionListener {

	final ButtonListenerBinder3 outer;

	 SaveActionListener2(final ButtonListenerBinder3 outer) {
		super();

		this.outer = outer;
	}

	public void actionPerformed(ActionEvent ae) {
		outer.addBoqItem();
	}
}
