/*
 * Forwards every action event to the owning ButtonBinder3's showLabors method, without reading the
 * event, so a button triggers it.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NrDelegateActionListener implements ActionListener {
	final ButtonBinder3 panel;

	NrDelegateActionListener(ButtonBinder3 owner) {
		super();
		this.panel = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.panel.showLabors();
	}
}
