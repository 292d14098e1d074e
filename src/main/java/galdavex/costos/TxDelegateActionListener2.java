/*
 * Forwards every action event to the owning ButtonListenerBinder3's removeAssembly, without
 * reading the event, so a button triggers removal.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TxDelegateActionListener2 implements ActionListener {
	final ButtonListenerBinder3 owner;

	TxDelegateActionListener2(ButtonListenerBinder3 binder) {
		super();
		this.owner = binder;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.owner.removeAssembly();
	}
}
