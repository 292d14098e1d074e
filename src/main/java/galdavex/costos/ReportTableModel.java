/*
 * DefaultTableModel that refuses edits in every cell. getRows hands out the backing row vector
 * itself, so callers see and change the same rows the table shows.
 */
package galdavex.costos;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model of ReportPanel. Sibling of TimestampTableModel.
 */
class ReportTableModel extends DefaultTableModel
{
  final ReportPanel owner;

  public ReportTableModel(ReportPanel owner, Vector rows, Vector columnNames)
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
