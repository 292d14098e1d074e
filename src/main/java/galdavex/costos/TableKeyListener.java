/*
 * After any key release in the BoqLaborDialog table, moves focus to the total units field. If
 * column 1 of the selected row no longer equals the value saved by the ValueCellEditor, it then
 * calls onSecondaryToggled(true).
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TableKeyListener extends KeyAdapter {
   final BoqLaborDialog panel;

   TableKeyListener( BoqLaborDialog panel ) {
      this.panel = panel;
   }

   public void keyReleased( KeyEvent e ) {
      int row = panel.table.getSelectedRow();
      panel.totalUnitsField.requestFocus();
      // equals is called on the model value, so that value must be non-null; panel.cellEditor must
      // be a ValueCellEditor, or the cast fails.
      if ( !panel.controller.getValueAt( row, 1 ).equals( ((galdavex.costos.ValueCellEditor)panel.cellEditor).getSavedValue() ) ) {
         panel.onSecondaryToggled( true );
      }
   }
}
