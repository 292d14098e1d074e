/*
 * Forwards every action event, whatever its source or command, to the registry's
 * loadSubcontractor, so any component it is attached to triggers that load.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener2 implements ActionListener {
	final ListenerRegistry owner;

	ExecuteActionListener2(ListenerRegistry boqDocumentPanelActionHandler) {
		owner = boqDocumentPanelActionHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.loadSubcontractor();
	}
}
