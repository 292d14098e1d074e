/*
 * Forwards every action event to ButtonBinder5.loadSubcontractors and ignores the event's details.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener7 implements ActionListener {
   final ButtonBinder5 registry;

   RefreshActionListener7( ButtonBinder5 registry ) {
      this.registry = registry;
   }

   public void actionPerformed( ActionEvent e ) {
      registry.loadSubcontractors();
   }
}
