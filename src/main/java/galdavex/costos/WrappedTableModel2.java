package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model for the filter table that wraps the data in another table
 * model.
 *
 */
class WrappedTableModel2 extends AbstractTableModel {
  /**
   * The wrapped model.
   */
  private TableModel wrappedModel = null;
  
  final FilterDialog4 dialog;
  
  /**
   * Constructor.
   *
   * @param model  The TableModel to wrap.
   */
  public WrappedTableModel2(FilterDialog4 originator, TableModel model) {
    dialog = originator;
    wrappedModel = model;
  }
  
  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getRowCount()
   */
  public int getRowCount() {
    return wrappedModel.getRowCount();
  }
  
  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  public int getColumnCount() {
    return wrappedModel.getColumnCount();
  }
  
  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnName()
   */
  public String getColumnName(int column) {
    return wrappedModel.getColumnName(column);
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getColumnClass()
   */
  @SuppressWarnings("rawtypes")
  public Class getColumnClass(int col) {
    if(col == 2) {
      return JCheckBox.class;
    }
    return wrappedModel.getColumnClass(col);
  }
  
  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#getValueAt()
   */
  public Object getValueAt(int row, int column) {
    return wrappedModel.getValueAt(row, column);
  }
  
  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableModel#isCellEditable()
   */
  public boolean isCellEditable(int row, int column) {
    if (column == 0)
      return false;
    else
      return true;
  }

  /**
   * Updates the table.
   * 
   * @param aValue The value to set the cell to.
   * @param rowIndex The row coordinate for the cell.
   * @param columnIndex The column coordinate for the cell.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if ( !wrappedModel.getValueAt(rowIndex, columnIndex).toString().equals(aValue.toString()) ) {
      dialog.modified = true;
    }
    dialog.updateTitle();
    wrappedModel.setValueAt(aValue, rowIndex, columnIndex);
  }
}
