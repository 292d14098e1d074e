/*
 * Forwards the action event to the owner's clearState and ignores the event's source and command;
 * it keeps no state besides its owner.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener9 implements ActionListener {
   final ButtonBinder5 owner;

   RefreshActionListener9(ButtonBinder5 owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.clearState();
   }
}
