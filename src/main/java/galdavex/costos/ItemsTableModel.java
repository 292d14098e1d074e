/*
 * Table model over the given rows and column names in which no cell is editable. getRows returns
 * the model's live data vector, so changing it alters the table without firing model events.
 */
package galdavex.costos;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model of ConfigTablesPanel. Sibling of TimestampTableModel.
 */
class ItemsTableModel extends DefaultTableModel
{
  final ConfigTablesPanel owner;

  public ItemsTableModel(ConfigTablesPanel owner, Vector rows, Vector columnNames)
  {
    super(rows, columnNames);
    this.owner = owner;
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  public Vector getRows() {
    return this.dataVector;
  }
}
