/*
 * Table model for an assembly equipment panel that keeps its rows in the inherited data vector and
 * makes every cell read-only. It checks whether the panel's table currently shows a column, and it
 * renumbers the shown columns' model indices to follow the panel's key order.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class ColumnAwareTableModel10 extends DefaultTableModel {
   final AssemblyEquipmentPanel owner;

   public ColumnAwareTableModel10(AssemblyEquipmentPanel owner) {
      this.owner = owner;
   }

   /**
    * Scans the table's current column model, not this data model, so a column removed from the
    * view reports false even if its data is still stored.
    */
   public boolean hasColumn(String identifier) {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      Enumeration columns = this.owner.table.getColumnModel().getColumns();
      while (columns.hasMoreElements()) {
         if (identifier.equals(((TableColumn)columns.nextElement()).getIdentifier())) {
            return true;
         }

         if (flag != 0) {
            break;
         }
      }

      return false;
   }

   /**
    * Assigns model indices 0, 1, 2 and so on in the order of owner.columnKeys rather than view
    * order; with keys {A, B, C} and only A and C shown, A gets 0 and C gets 1, because a key with
    * no shown column uses up no index.
    */
   public void updateColumnModelIndices() {
      int flag = AssemblyEquipmentPanel.unusedFlag;
      int modelIndex = 0;
      int keyIndex = 0;
      while (keyIndex < this.owner.columnKeys.length) {
         Enumeration columns = this.owner.table.getColumnModel().getColumns();
         while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn)columns.nextElement();
            if (this.owner.columnKeys[keyIndex].equals(column.getIdentifier())) {
               column.setModelIndex(modelIndex++);
            }

            if (flag != 0) {
               break;
            }
         }

         ++keyIndex;
         if (flag != 0) {
            return;
         }
      }

   }

   /**
    * Returns the inherited vector itself, so changes made through it fire no table model events.
    */
   public Vector getDataRows() {
      return this.dataVector;
   }

   @Override
   public Object getValueAt(int row, int column) {
      return super.getValueAt(row, column);
   }

   /**
    * No cell can be edited in place, whatever its row or column.
    */
   @Override
   public boolean isCellEditable(int row, int column) {
      return false;
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      super.setValueAt(value, row, column);
   }
}
