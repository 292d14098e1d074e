/*
 * Forwards each action event to the owning ButtonListenerBinder3's removeLabor method, ignoring
 * the event's source and command entirely.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateN implements ActionListener {
    final ButtonListenerBinder3 owner;
    
    ActionDelegateN(ButtonListenerBinder3 owner) {
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      this.owner.removeLabor();
    }
}
