package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TxDelegateActionListener2 implements ActionListener {
	final ButtonListenerBinder3 this$0;

	TxDelegateActionListener2(ButtonListenerBinder3 binder) {
		super();
		this.this$0 = binder;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.this$0.removeAssembly();
	}
}
