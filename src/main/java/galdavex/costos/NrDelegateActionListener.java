package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NrDelegateActionListener implements ActionListener {
	final ActionOwner2 this$0;

	NrDelegateActionListener(ActionOwner2 owner) {
		super();
		this.this$0 = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		this.this$0.onAction();
	}
}
