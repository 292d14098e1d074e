/*
 * Moves focus in a consumable edit dialog by calling its focusSelectedField once, when the window
 * is first shown.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowOpenListener2 extends WindowAdapter {
   final BoqConsumableEditDialog owner;

   DialogWindowOpenListener2(BoqConsumableEditDialog owner) {
      this.owner = owner;
   }

   @Override
   public void windowOpened(WindowEvent event) {
      this.owner.focusSelectedField();
   }
}
