/*
 * Table model for GekCodeDialog2 that returns every cell directly from the model held by
 * DelegatingTableModel2, and keeps the dialog in a field.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

// custom TableModel
class ForwardingTableModel2 extends DelegatingTableModel2
{
  // save a reference to the parent
  final GekCodeDialog2 dialog;

  public ForwardingTableModel2(GekCodeDialog2 dialog,
                               TableModel model,
                               CellTextEditor textEditor)
  {
    super(dialog, model);
    this.dialog = dialog;
  }

  public Object getValueAt(int row, int column)
  {
    return (Object)model.getValueAt(row, column);
  }
}
