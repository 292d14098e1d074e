/*
 * Forwards every action event to the owner's startUpdate, ignoring the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener2 implements ActionListener {
    final ActionOwner owner;

    DelegatingActionListener2(ActionOwner ownerRef) {
        owner = ownerRef;
    }
	public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.startUpdate();
    }
}
