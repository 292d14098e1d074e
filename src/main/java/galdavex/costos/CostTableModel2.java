/*
 * Wraps a table model so column 1 of row 4 reports the live text of the dialog's inline editor;
 * every other cell is read from the delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class CostTableModel2 extends CostCodeTableModel
{
  final BoqConsumableEditDialog outer;

  public CostTableModel2(BoqConsumableEditDialog dialog, TableModel model, CustomCellEditor2 cellEditor)
  {
    super(dialog, model);this.outer = dialog;
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    if ((row == 4) && (column == 1)) {
      return this.outer.inlineEditor.getText();
    }
    return this.delegate.getValueAt(row, column);
  }
}
