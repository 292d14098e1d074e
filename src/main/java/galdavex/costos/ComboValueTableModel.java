/*
 * Wraps another table model and answers column 1 of certain rows from the live editor widgets
 * instead of stored data: rows 2, 3, 12 and 13 from the combo panel's current selections, and rows
 * 7 and 8 from the owner's two text holders. The table therefore shows values that are being
 * edited before they are saved.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboValueTableModel extends EditLockTableModel {
   private ItemEditorPanel comboPanel;
   final ItemAdder owner;

   public ComboValueTableModel(ItemAdder owner, TableModel model, ItemEditorPanel comboPanel) {
      super(owner, model);
      this.owner = owner;
      this.comboPanel = comboPanel;
   }

   @Override
   public Object getValueAt(int row, int column) {
      if (row == 2 && column == 1) {
         return this.comboPanel.getTypeCombo().getSelectedItem();
      }

      if (row == 3 && column == 1) {
         return this.comboPanel.getStatusCombo().getSelectedItem();
      }

      if (row == 7 && column == 1) {
         return this.owner.dialogHandler.getText();
      }

      if (row == 8 && column == 1) {
         return this.owner.dialogActions.getFieldText();
      }

      if (row == 12 && column == 1) {
         return this.comboPanel.getUnitCombo().getSelectedItem();
      }

      if (row == 13 && column == 1) {
         return this.comboPanel.getLevelCombo().getSelectedItem();
      }

      // Every other cell, including column 0 of the rows above, is read from the wrapped model.
      return this.delegate.getValueAt(row, column);
   }
}
