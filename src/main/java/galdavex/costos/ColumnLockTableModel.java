/*
 * Wraps another TableModel and passes counts, names, column classes, values and writes straight
 * through to it. Column 0 is reported as never editable and every other column as editable,
 * whatever the wrapped model says. The BaseDialog2 argument is not kept.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ColumnLockTableModel extends AbstractTableModel
{
  protected TableModel model = null;

  public ColumnLockTableModel(BaseDialog2 paramBaseDialog2, TableModel paramTableModel) {
    super();
    this.model = paramTableModel;
  }

  @Override
  public int getRowCount()
  {
    return this.model.getRowCount();
  }

  @Override
  public int getColumnCount()
  {
    return this.model.getColumnCount();
  }

  @Override
  public String getColumnName(int paramInt)
  {
    return this.model.getColumnName(paramInt);
  }

  @Override
  public Class getColumnClass(int paramInt) {
    return this.model.getColumnClass(paramInt);
  }

  @Override
  public Object getValueAt(int paramInt1, int paramInt2)
  {
    return this.model.getValueAt(paramInt1, paramInt2);
  }

  @Override
  public boolean isCellEditable(int paramInt1, int paramInt2) {
    // Editability is decided here alone; the wrapped model's isCellEditable is never consulted.
    if (paramInt2 == 0) {
      return false;
    }
    return true;
  }

  @Override
  public void setValueAt(Object paramObject, int paramInt1, int paramInt2) {
    this.model.setValueAt(paramObject, paramInt1, paramInt2);
  }

}
