/*
 * Wraps another TableModel and forwards counts, names, column classes, reads and writes to it
 * unchanged. Editability is decided here instead: every cell of the first column is read-only and
 * every other cell is editable, whatever the wrapped model says.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class LockedFirstColumnTableModel extends AbstractTableModel
{
  protected TableModel delegate = null;

  /**
   * The dialog argument is not kept; only the wrapped model is stored, and every method reads or
   * writes through it.
   */
  public LockedFirstColumnTableModel(BaseDialog paramBaseDialog, TableModel paramTableModel) {
    super();
    this.delegate = paramTableModel;
  }

  @Override
  public int getRowCount()
  {
    return this.delegate.getRowCount();
  }

  @Override
  public int getColumnCount()
  {
    return this.delegate.getColumnCount();
  }

  @Override
  public String getColumnName(int paramInt)
  {
    return this.delegate.getColumnName(paramInt);
  }

  @Override
  public Class getColumnClass(int paramInt) {
    return this.delegate.getColumnClass(paramInt);
  }

  @Override
  public Object getValueAt(int paramInt1, int paramInt2)
  {
    return this.delegate.getValueAt(paramInt1, paramInt2);
  }

  @Override
  public boolean isCellEditable(int paramInt1, int paramInt2) {
    // Only the column index matters and the row is ignored, so (row 3, column 0) is refused while
    // (row 3, column 1) is allowed.
    if (paramInt2 == 0) {
      return false;
    }
    return true;
  }

  @Override
  public void setValueAt(Object paramObject, int paramInt1, int paramInt2) {
    this.delegate.setValueAt(paramObject, paramInt1, paramInt2);
  }

}
