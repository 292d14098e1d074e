/*
 * Forwards every action event to ButtonActionBinder3.runTask and ignores the event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandlerActionListener implements ActionListener {
   final ButtonActionBinder3 binder;

   HandlerActionListener( ButtonActionBinder3 binder ) {
      this.binder = binder;
   }

   public void actionPerformed( ActionEvent e ) {
      binder.runTask();
   }
}
