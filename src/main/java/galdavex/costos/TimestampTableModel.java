/*
 * Read-only table model over row and column vectors that shows two cells, rows 2 and 3 of column
 * 1, as formatted timestamps. Each of those values is parsed as a long, given to Timestamp as
 * milliseconds since the epoch, and formatted by DBFieldFormatUtil.formatTimeStamp.
 */
package galdavex.costos;

import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import galdavex.common.util.DBFieldFormatUtil;

class TimestampTableModel extends DefaultTableModel
{
  final CostStatsPanel owner;

  public TimestampTableModel(CostStatsPanel paramCostStatsPanel, Vector paramVector1, Vector paramVector2)
  {
    super(paramVector1, paramVector2);
    this.owner = paramCostStatsPanel;
  }

  @Override
  public Object getValueAt(int paramInt1, int paramInt2) {
    if (((paramInt1 == 2) || (paramInt1 == 3)) && 
      (paramInt2 == 1)) {
      // If parsing or formatting fails, the stack trace is printed and the raw stored value is
      // returned instead. For example, 12345 is formatted, while abc comes back as abc.
      try {
        long l = Long.parseLong(super.getValueAt(paramInt1, paramInt2).toString());

        Timestamp localTimestamp = new Timestamp(l);
        return DBFieldFormatUtil.formatTimeStamp(localTimestamp);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
    return super.getValueAt(paramInt1, paramInt2);
  }

  @Override
  public boolean isCellEditable(int paramInt1, int paramInt2)
  {
    // No cell is editable, whatever its row or column.
    return false;
  }

  public Vector getRows() {
    // Returns the live backing vector, so changes made through it fire no table events.
    return this.dataVector;
  }
}
