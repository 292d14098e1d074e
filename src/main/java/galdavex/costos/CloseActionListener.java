/*
 * Forwards every action event to the owning ButtonBinder2 by calling its disconnectSelection
 * method; the event's contents are never read.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
   final ButtonBinder2 owner;




   CloseActionListener(ButtonBinder2 binder) {
      this.owner = binder;
   }

    public void actionPerformed(ActionEvent event) {
      this.owner.disconnectSelection();
   }
}
