/*
 * Table model for a GroupCodeFrame that sends every cell read straight to the wrapped model, with
 * other behaviour inherited from ColumnLockTableModel.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class DelegatingTableModel5 extends ColumnLockTableModel {
   final GroupCodeFrame owner;

   public DelegatingTableModel5(GroupCodeFrame owner, TableModel model, TextCellEditor valueEditor) {
      super(owner, model);
      this.owner = owner;
   }

   public Object getValueAt(int row, int col) {
      return model.getValueAt(row, col);
   }
}
