/*
 * Calls focusSelectedRow on the labor editor dialog once, when its window is first shown; the
 * listener has no other behavior or state.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TableWindowOpenListener3 extends WindowAdapter {
   final LaborEditorDialog owner;

   TableWindowOpenListener3(LaborEditorDialog owner) {
      this.owner = owner;
   }

   @Override
   public void windowOpened(WindowEvent event) {
      this.owner.focusSelectedRow();
   }
}
