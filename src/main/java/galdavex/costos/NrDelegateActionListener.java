package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NrDelegateActionListener implements ActionListener {
	final ButtonBinder3 this$0;

	NrDelegateActionListener(ButtonBinder3 owner) {
		super();
		this.this$0 = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.this$0.checkVersion();
	}
}
