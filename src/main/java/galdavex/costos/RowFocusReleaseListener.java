/*
 * On each key release, moves focus to the rate editor and, when column 1 of the selected row
 * differs from the value saved by the popup cell editor, calls onSecondaryToggled(true).
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RowFocusReleaseListener extends KeyAdapter {
   final SubcontractorItemAdder owner;

   RowFocusReleaseListener(SubcontractorItemAdder owner) {
      this.owner = owner;
   }

   @Override
   public void keyReleased(KeyEvent event) {
      int selectedRow = this.owner.table.getSelectedRow();
      this.owner.rateEditor.requestFocus();
      // The cast requires cellEditor to be a PopupCellEditor; any other editor type throws
      // ClassCastException here.
      if (!this.owner.model.getValueAt(selectedRow, 1).equals(((PopupCellEditor)this.owner.cellEditor).getSavedValue())) {
         this.owner.onSecondaryToggled(true);
      }

   }
}
