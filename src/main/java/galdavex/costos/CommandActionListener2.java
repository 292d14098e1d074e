/*
 * Forwards every action event to ButtonBinder3.filterLabors and ignores the event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandActionListener2 implements ActionListener {
   final ButtonBinder3 binder;

   CommandActionListener2( ButtonBinder3 binder ) {
      this.binder = binder;
   }
   public void actionPerformed( ActionEvent e ) {
      binder.filterLabors();
   }
}
