package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuBinderAction implements ActionListener {
	final MenuBinder binder;

	MenuBinderAction(MenuBinder owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.handleMenuAction();
	}
}
