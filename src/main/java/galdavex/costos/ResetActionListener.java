/*
 * Relays each action event to the owning ButtonListenerBinder's confirmUpgrade method; nothing
 * from the event itself is used.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
   final ButtonListenerBinder owner;




   ResetActionListener(ButtonListenerBinder binder) {
      this.owner = binder;
   }

    public void actionPerformed(ActionEvent event) {
      this.owner.confirmUpgrade();
   }
}
