package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerActionListener2 implements ActionListener {
	final ActionHandler this$0;

	HandlerActionListener2(ActionHandler actionhandler) {
		super();
		this$0 = actionhandler;
	}
	public void actionPerformed(ActionEvent actionevent) {
		this$0.runBatchTask();
	}
}
