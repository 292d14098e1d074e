package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateListener4 implements ActionListener {
	final ButtonActionBinder4 owner;

	ActionDelegateListener4(ButtonActionBinder4 boqResourcePanelActionHandler) {
		owner = boqResourcePanelActionHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.performAction();
	}
}
