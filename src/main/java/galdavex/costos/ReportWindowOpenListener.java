/*
 * Calls focusCategoryRow on the labor editor once, when its window is first shown; the listener
 * does nothing else.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ReportWindowOpenListener extends WindowAdapter {
   final LaborEditor owner;

   ReportWindowOpenListener(LaborEditor owner) {
      this.owner = owner;
   }

   @Override
   public void windowOpened(WindowEvent event) {
      this.owner.focusCategoryRow();
   }
}
