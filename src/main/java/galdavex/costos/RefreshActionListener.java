/*
 * Forwards every action event to the owning ButtonBinder's warnIfEmpty method, ignoring the
 * event's contents; holds no other state.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
   final ButtonBinder owner;




   RefreshActionListener(ButtonBinder binder) {
      this.owner = binder;
   }

    public void actionPerformed(ActionEvent event) {
      this.owner.warnIfEmpty();
   }
}
