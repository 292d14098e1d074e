package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerRefActionListener implements ActionListener {
	final ButtonBinder4 this$0;

	ControllerRefActionListener(ButtonBinder4 controllerref) {
		super();
		this$0 = controllerref;
	}
	public void actionPerformed(ActionEvent actionevent) {
		this$0.openSelected();
	}
}
