package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class KtDelegateActionListener2 implements ActionListener {
	final ButtonActionBinder3 this$0;

	KtDelegateActionListener2(ButtonActionBinder3 binder) {
		super();
		this.this$0 = binder;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.this$0.finishState();
	}
}
