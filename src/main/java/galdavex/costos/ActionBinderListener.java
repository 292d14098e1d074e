/*
 * Action listener that forwards every button press to its owning ButtonActionBinder3 by calling
 * loadProjectInfo, ignoring the event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionBinderListener implements ActionListener {
    final ButtonActionBinder3 owner;
    
    ActionBinderListener(final ButtonActionBinder3 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.loadProjectInfo();
    }
}
