package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener7 implements ActionListener {
   final ButtonRegistry registry;

   RefreshActionListener7( ButtonRegistry registry ) {
      this.registry = registry;
   }

   public void actionPerformed( ActionEvent e ) {
      registry.refreshAll();
   }
}
