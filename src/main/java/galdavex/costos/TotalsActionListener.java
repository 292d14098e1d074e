/*
 * Every action event received here triggers removeSubcontractor on the owning
 * ButtonListenerBinder3; the event's details go unused.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TotalsActionListener implements ActionListener {
   final ButtonListenerBinder3 owner;




   TotalsActionListener(ButtonListenerBinder3 binder) {
      this.owner = binder;
   }

    public void actionPerformed(ActionEvent event) {
      this.owner.removeSubcontractor();
   }
}
