/*
 * Forwards every action event to the owner's runBatchTask and ignores the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerActionListener2 implements ActionListener {
	final ActionHandler owner;

	HandlerActionListener2(ActionHandler actionhandler) {
		super();
		owner = actionhandler;
	}
	public void actionPerformed(ActionEvent actionevent) {
		owner.runBatchTask();
	}
}
