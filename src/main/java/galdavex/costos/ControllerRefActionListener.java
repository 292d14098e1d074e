package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerRefActionListener implements ActionListener {
	final ControllerRef this$0;

	ControllerRefActionListener(ControllerRef controllerref) {
		super();
		this$0 = controllerref;
	}
	public void actionPerformed(ActionEvent actionevent) {
		this$0.handleAction();
	}
}
