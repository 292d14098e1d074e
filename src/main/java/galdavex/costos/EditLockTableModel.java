package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Table model of the BOQ item dialogs (AbstractCostDialog3): hands every call to
 * the wrapped model and keeps the first column (the labels) read-only.
 * Sibling of ColumnLockTableModel2.
 */
public class EditLockTableModel extends AbstractTableModel
{
  protected TableModel delegate = null;

  public EditLockTableModel(AbstractCostDialog3 dialog, TableModel model) {
    super();
    this.delegate = model;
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
  public String getColumnName(int column)
  {
    return this.delegate.getColumnName(column);
  }

  @Override
  public Class getColumnClass(int column) {
    return this.delegate.getColumnClass(column);
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    return this.delegate.getValueAt(row, column);
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    if (column == 0) {
      return false;
    }
    return true;
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    this.delegate.setValueAt(value, row, column);
  }
}
