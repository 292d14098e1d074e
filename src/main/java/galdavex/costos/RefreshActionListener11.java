/*
 * Forwards every action event, whatever its source or command, to the owning binder's
 * refreshState; it holds no other state or logic.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener11 implements ActionListener {
	final ButtonBinder5 owner;

	RefreshActionListener11(ButtonBinder5 boqReportPanelActionHandler) {
		owner = boqReportPanelActionHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.refreshState();
	}
}
