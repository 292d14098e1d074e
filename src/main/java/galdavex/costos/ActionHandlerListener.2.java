package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandlerListener implements ActionListener {
	final ActionHandler this$0;

	ActionHandlerListener(ActionHandler actionhandler) {
		super();
		this$0 = actionhandler;
	}
	public void actionPerformed(ActionEvent actionevent) {
		this$0.handleAction();
	}
}
