/*
 * Table model for a ProjectListPanel that refuses all edits and reads the parent's table column
 * model to test for a column or to renumber columns.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ColumnAwareTableModel
  extends DefaultTableModel
{
  final ProjectListPanel parent;
  
  public ColumnAwareTableModel(ProjectListPanel parent)
  {
    this.parent = parent;
  }
  
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return false;
  }
  
  /**
   * Compares id with column identifiers through id.equals, so id must not be null once the table
   * has columns.
   */
  public boolean hasColumn(String id)
  {
    boolean debug = AbstractCostDialog.modified;
    Enumeration cols = this.parent.table.getColumnModel().getColumns();
    while (cols.hasMoreElements())
    {
      TableColumn c = (TableColumn)cols.nextElement();
      if (id.equals(c.getIdentifier())) {
        return true;
      }
      if (debug) {
        break;
      }
    }
    return false;
  }
  
  /**
   * Gives each column whose identifier appears in fieldNames a model index in fieldNames order,
   * starting at 0: with fieldNames {A, B, C} and only columns C and A present, A gets 0 and C gets
   * 1.
   */
  public void reindexColumns()
  {
    boolean debug = AbstractCostDialog.modified;
    int modelIndex = 0;
    int i = 0;
    for (;;)
    {
      if (i < ProjectListPanel.fieldNames.length)
      {
        Enumeration cols = this.parent.table.getColumnModel().getColumns();
        while (cols.hasMoreElements())
        {
          TableColumn c = (TableColumn)cols.nextElement();
          if (ProjectListPanel.fieldNames[i].equals(c.getIdentifier())) {
            c.setModelIndex(modelIndex++);
          }
          if (debug) {
            break;
          }
        }
      }
      else
      {
        return;
      }
      i++;
      if (debug) {
        break;
      }
    }
  }
  
  /**
   * Returns the model's own row vector; changes made through it fire no table events.
   */
  public Vector rawData()
  {
    return this.dataVector;
  }
  
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return super.getValueAt(rowIndex, columnIndex);
  }
  
  public void setValueAt(Object val, int rowIndex, int columnIndex)
  {
    super.setValueAt(val, rowIndex, columnIndex);
  }
}
