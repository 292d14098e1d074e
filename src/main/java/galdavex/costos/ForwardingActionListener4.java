/*
 * Forwards every action event to the owner's removeRow, ignoring the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener4 implements ActionListener {
    final ButtonBinder3 owner;

    ForwardingActionListener4(ButtonBinder3 ownerRef) {
        owner = ownerRef;
    }
	public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.removeRow();
    }
}
