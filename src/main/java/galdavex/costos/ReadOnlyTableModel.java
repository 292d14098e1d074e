package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Non-editable table model for the table of the {@link AssemblyCollection AssemblyCollection}.
 *
 */
class ReadOnlyTableModel extends DefaultTableModel {
  final AssemblyCollection owner;

  public ReadOnlyTableModel(AssemblyCollection col) {
    this.owner = col;
  }

  public boolean hasColumn(String arg) {
    int guard = AssemblyCollection.guard;

    for (Enumeration e = owner.table.getColumnModel().getColumns();
             e.hasMoreElements(); ) {
      if (arg.equals( ( (javax.swing.table.TableColumn) e.nextElement()).
                          getIdentifier())) {
        return true;
      }
      if (guard != 0)
        break;
    }
    return false;
  }
  /**
   * Renumbers the model indices of the table columns in the order of the
   * column names.
   */
  public void syncColumnOrder()
  {
    int guard = AssemblyCollection.guard;
    int columnIndex = 0;
    for (int c=0; c<owner.columnNames.length; c++){
      for (Enumeration cols = owner.table.getColumnModel().getColumns();
           cols.hasMoreElements(); )
      {
        TableColumn col = (TableColumn)cols.nextElement();
        // find the column and move it to where it should be
        if (owner.columnNames[c].equals(col.getIdentifier()))
          col.setModelIndex(columnIndex++);
          if(guard != 0) break;
        }
        if(guard != 0) return;
    }
  }


  public Vector rowData() {
    return dataVector;
  }
  /**
   * This implementation retrieves the data value at the specified row and column
   * index.
   *
   */
  public Object getValueAt(int row, int col) {
    return super.getValueAt(row, col);
  }
  /**
   * This implementation always returns false.
   */
  public boolean isCellEditable(int row, int col) {
    return false;
  }
  /**
   * This implementation sets the data value at the specified row and column index.
   */
  public void setValueAt(Object val, int row, int col) {
    super.setValueAt(val, row, col);
    return;
  }


}
