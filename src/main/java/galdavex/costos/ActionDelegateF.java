/*
 * Forwards each action event to the owning ButtonActionBinder2's copy method, ignoring the event's
 * source and command entirely.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateF implements ActionListener {
    final ButtonActionBinder2 owner;
    
    ActionDelegateF(ButtonActionBinder2 owner) {
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      this.owner.copy();
    }
}
