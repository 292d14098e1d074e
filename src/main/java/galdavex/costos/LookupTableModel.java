/*
 * Supplier dialog table model that reads rows 3, 4, 5 and 12 of column 1 from live editor
 * components and every other cell from the wrapped delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class LookupTableModel extends DelegatingTableModel4 {
  private MultiEditorCellEditor lookups;
  final SupplierDialog dialog;

  public LookupTableModel(SupplierDialog originator, TableModel model, MultiEditorCellEditor lookups) {
    super(originator, model);
    dialog = originator;
    this.lookups = lookups;
  }

  public Object getValueAt(int row, int col) {
    if (row == 5 && col == 1) {
      return lookups.getDigitComboBox().getSelectedItem();
    }
    if (row == 3 && col == 1) {
      return dialog.eventHandler.getText();
    }
    if (row == 4 && col == 1) {
      return dialog.keyHandler.getFieldText();
    }
    if (row == 12 && col == 1) {
      // Reading this cell also stores the selected item's text in BaseDialog3.title. The list
      // combo box must have a selection, because toString is called on it.
      BaseDialog3.title = lookups.getListComboBox().getSelectedItem().toString();
      return lookups.getListComboBox().getSelectedItem();
    }
    return delegate.getValueAt(row, col);
  }
}
