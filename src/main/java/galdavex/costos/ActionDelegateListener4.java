/*
 * Forwards every action event, whatever its source or command, to the owning handler's runImport,
 * so any component it is attached to starts that import.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateListener4 implements ActionListener {
	final ActionHandler owner;

	ActionDelegateListener4(ActionHandler boqResourcePanelActionHandler) {
		owner = boqResourcePanelActionHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.runImport();
	}
}
