package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionBinderAction implements ActionListener {
	final ActionBinder binder;

	ActionBinderAction(ActionBinder owner) {
		binder = owner;
	}
	public void actionPerformed(ActionEvent e) {
		binder.performAction();
	}
}
