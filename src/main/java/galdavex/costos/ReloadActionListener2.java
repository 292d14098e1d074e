/*
 * Forwards every action event, whatever its source or command, to the owning binder's removeRow;
 * it holds no other state.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener2 implements ActionListener {
	final ButtonBinder4 owner;

	ReloadActionListener2(ButtonBinder4 boqReportPanelActionHandler) {
		owner = boqReportPanelActionHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.removeRow();
	}
}
