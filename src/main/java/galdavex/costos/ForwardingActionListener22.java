/*
 * Forwards every action event to the owner's refreshState, ignoring the event's source and
 * command.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener22 implements ActionListener {
    final ToolbarActionBinder owner;

    ForwardingActionListener22(ToolbarActionBinder ownerRef) {
        owner = ownerRef;
    }
	public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.refreshState();
    }
}
