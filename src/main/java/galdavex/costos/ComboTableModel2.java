/*
 * Wraps a table model so column 1 of rows 2, 3, 5, 6 and 7 reports the live state of the dialog's
 * combos and text helpers; any other cell comes from the delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboTableModel2 extends ItemTableModel
{
  private CostTableCellEditor cellEditor;
  final MaterialDialog outer;

  public ComboTableModel2(MaterialDialog dialog, TableModel model, CostTableCellEditor cellEditor)
  {
    super(dialog, model);this.outer = dialog;
    this.cellEditor = cellEditor;
  }

  @Override
  public Object getValueAt(int row, int column) {
    if ((row == 3) && (column == 1)) {
      return this.cellEditor.getTypeCombo().getSelectedItem();
    }
    if ((row == 5) && (column == 1)) {
      return this.outer.windowHelper.getText();
    }
    if ((row == 6) && (column == 1)) {
      return this.outer.keyHelper.getFieldText();
    }
    if ((row == 7) && (column == 1)) {
      // Reading this cell also stores the project combo's index in AbstractDialog.instanceCount,
      // so that static field follows the latest read.
      AbstractDialog.instanceCount = this.cellEditor.getProjectCombo().getSelectedIndex();
      return this.cellEditor.getProjectCombo().getSelectedItem();
    }
    if ((row == 2) && (column == 1)) {
      // Row 2 likewise writes the catalog selection's text to AbstractDialog.sessionKey; a null
      // selection would throw here.
      AbstractDialog.sessionKey = this.cellEditor.getCatalogCombo().getSelectedItem().toString();

      return this.cellEditor.getCatalogCombo().getSelectedItem();
    }
    return this.delegate.getValueAt(row, column);
  }
}
