/*
 * Forwards every action event to the owning ButtonActionBinder3's finishState, without reading the
 * event, so a button can trigger it.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KtDelegateActionListener2 implements ActionListener {
	final ButtonActionBinder3 owner;

	KtDelegateActionListener2(ButtonActionBinder3 binder) {
		super();
		this.owner = binder;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.owner.finishState();
	}
}
