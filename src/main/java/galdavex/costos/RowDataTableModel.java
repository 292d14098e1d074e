/*
 * Table model whose values are formatted as they are read: columns 0 to 2 and empty values come
 * back as stored, columns above 10 as currency, and all others through the general formatter.
 */
package galdavex.costos;

import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import galdavex.common.util.DBFieldFormatUtil;

class RowDataTableModel extends DefaultTableModel {
   final CostTablePanel owner;

   public RowDataTableModel(CostTablePanel owner) {
      this.owner = owner;
   }

   public Vector getRowData() {
      return this.dataVector;
   }

   @Override
   public Object getValueAt(int row, int column) {
      // Stored values must be non-null because toString is called on them; in column 11 the string
      // "1250.5" is parsed into a BigDecimal and then passed to scaleAndFormatCurrency, while a
      // non-numeric string there makes the BigDecimal constructor throw NumberFormatException.
      if (column == 0 || column == 1 || column == 2 || super.getValueAt(row, column).toString().equals("")) {
         return super.getValueAt(row, column);
      } else if (column > 10) {
         BigDecimal amount = new BigDecimal(super.getValueAt(row, column).toString());
         return DBFieldFormatUtil.scaleAndFormatCurrency(amount);
      }

      return DBFieldFormatUtil.scaleAndFormatObject(super.getValueAt(row, column));
   }
}
