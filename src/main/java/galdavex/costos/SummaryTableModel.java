/*
 * Table model for CostsTabPanel that refuses every cell edit and hands out its backing row vector.
 */
package galdavex.costos;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model of CostsTabPanel. Sibling of TimestampTableModel.
 */
class SummaryTableModel extends DefaultTableModel
{
  final CostsTabPanel owner;

  public SummaryTableModel(CostsTabPanel owner, Vector rows, Vector columnNames)
  {
    super(rows, columnNames);
    this.owner = owner;
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  /**
   * Returns the live dataVector, not a copy, so changes made through it fire no table events.
   */
  public Vector getRows() {
    return this.dataVector;
  }
}
