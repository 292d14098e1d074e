/*
 * Table model for a SupplierTableDialog that overrides a few cells in column 1 with live values:
 * rows 3 and 4 come from the dialog's text handlers, and rows 5 and 12 come from the combo boxes
 * of the given MultiEditorCellEditor. All other cells come from the wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboAwareTableModel3 extends DelegatingTableModel4 {
   final SupplierTableDialog owner;
   private MultiEditorCellEditor comboPanel;

   public ComboAwareTableModel3(SupplierTableDialog owner, TableModel model, MultiEditorCellEditor valueEditor) {
      super(owner, model);
      this.owner = owner;
      // Seeds the wrapped model with the current texts so it starts with the same values reads
      // return.
      model.setValueAt(owner.eventHandler.getText(), 3, 1);
      model.setValueAt(owner.keyHandler.getFieldText(), 4, 1);
      this.comboPanel = valueEditor;
   }

   public Object getValueAt(int row, int col) {
      if(row == 5 && col == 1) {
         return comboPanel.getDigitComboBox().getSelectedItem();
      }
      if(row == 12 && col == 1) {
         // Reading row 12 also stores the selected item's text in BaseDialog3.title.
         BaseDialog3.title = comboPanel.getListComboBox().getSelectedItem().toString();
         return comboPanel.getListComboBox().getSelectedItem();
      }
      if(row == 3 && col == 1) {
         return owner.eventHandler.getText();
      }
      if(row == 4 && col == 1) {
         return owner.keyHandler.getFieldText();
      }
      return delegate.getValueAt(row, col);
   }
}
