/*
 * On an action, marks the labor editor as modified when column 1 of the selected row differs from
 * the field editor's saved type. A missing (-1) or out-of-range selection changes nothing, and a
 * matching value never clears an earlier modified flag.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowChangeActionListener implements ActionListener {
   final LaborEditor owner;

   RowChangeActionListener(LaborEditor owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      int selectedRow = this.owner.fieldTable.getSelectedRow();
      if (selectedRow >= 0 && selectedRow < this.owner.controller.getRowCount()) {
         if (!this.owner.controller.getValueAt(selectedRow, 1).toString().equals(this.owner.fieldEditor.getSavedType())) {
            this.owner.setModified(true);
         }

      }
   }
}
