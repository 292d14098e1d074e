/*
 * Forwards each action event to the ActionOwner's checkForUpdate and ignores the event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener {
   final ActionOwner binder;

   DialogActionListener( ActionOwner binder ) {
      this.binder = binder;
   }

   public void actionPerformed( ActionEvent e ) {
      binder.checkForUpdate();
   }
}
