/*
 * Forwards a button's action event to its owner's deleteConsumable, ignoring the event's details;
 * the listener keeps no state besides its owner.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClickRefreshActionListener implements ActionListener {
   final ButtonBinder4 owner;

   ClickRefreshActionListener(ButtonBinder4 owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.deleteConsumable();
   }
}
