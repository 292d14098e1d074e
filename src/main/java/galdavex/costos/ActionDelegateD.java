/*
 * Forwards each action event to the owning ListenerRegistry's checkVersionAndSync method, ignoring
 * the event's contents entirely.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateD implements ActionListener {
    final ListenerRegistry owner;
    
    ActionDelegateD(ListenerRegistry owner) {
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      this.owner.checkVersionAndSync();   
    }
}
