/*
 * Passes each action event on to the owning ButtonActionBinder's refreshState method; the event
 * object itself is not inspected.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener2 implements ActionListener {
   final ButtonActionBinder owner;




   RefreshActionListener2(ButtonActionBinder binder) {
      this.owner = binder;
   }

    public void actionPerformed(ActionEvent event) {
      this.owner.refreshState();
   }
}
