/*
 * Forwards an action event to the owner's syncGroupCodes and ignores the event itself; the
 * listener keeps only its owner.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener implements ActionListener {
   final ActionHandler owner;

   ExecuteActionListener(ActionHandler owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.syncGroupCodes();
   }
}
