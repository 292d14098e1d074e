/*
 * Forwards every action event to checkVersionAndUpdate on the owning ToolbarActionBinder, without
 * reading the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DispatchActionListener implements ActionListener
{
    final ToolbarActionBinder owner;
    
    DispatchActionListener(final ToolbarActionBinder owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent e) {
        this.owner.checkVersionAndUpdate();
    }
}
