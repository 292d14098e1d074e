package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener2 implements ActionListener {
    final ButtonListenerBinder2 owner;

    DelegatingActionListener2(ButtonListenerBinder2 ownerRef) {
        owner = ownerRef;
    }
	public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.handleAction();
    }
}
