/*
 * Forwards each action event to the owning ButtonActionBinder's prepareState method, ignoring the
 * event's source and command entirely.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateI implements ActionListener {
    final ButtonActionBinder owner;
    
    ActionDelegateI(ButtonActionBinder owner) {
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.prepareState();
    }
}
