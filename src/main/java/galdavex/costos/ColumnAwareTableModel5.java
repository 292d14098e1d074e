/*
 * Read-only table model tied to the column model of the owning LaborCollection's table. hasColumn
 * searches those columns by identifier, and syncColumnOrder renumbers their model indexes to
 * follow the order of panel.columnKeys. getRowData hands out the model's own row vector.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class ColumnAwareTableModel5 extends DefaultTableModel {
   final LaborCollection panel;

   public ColumnAwareTableModel5( LaborCollection panel ) {
      this.panel = panel;
   }

   public boolean isCellEditable( int rowIndex, int columnIndex ) {
      return false;
   }

   public Object getValueAt( int row, int column ) {
      return super.getValueAt( row, column );
   }

   public void setValueAt( Object value, int row, int column ) {
      super.setValueAt( value, row, column );
   }

   /**
    * Returns true when a column's identifier equals the given one; identifier must be non-null.
    * While LaborCollection.inlineFlag is set, only the first column is checked.
    */
   public boolean hasColumn( String identifier ) {
      Enumeration enumeration = panel.table.getColumnModel().getColumns();
      while ( enumeration.hasMoreElements() ) {
         if ( identifier.equals( ((javax.swing.table.TableColumn)enumeration.nextElement()).getIdentifier() ) ) {
            return true;
         }
         if ( LaborCollection.inlineFlag ) {
            break;
         }
      }
      return false;
   }

   /**
    * Keys are visited in columnKeys order, and each matching column takes the next index. For
    * example, keys [a, b] give a model index 0 and b model index 1. A key with no column uses no
    * index. With inlineFlag set, only the first column of the first key is examined.
    */
   public void syncColumnOrder() {
      int destIndex = 0;

      for ( int i = 0; i < panel.columnKeys.length; i++ ) {
         Enumeration enumeration = panel.table.getColumnModel().getColumns();
         while ( enumeration.hasMoreElements() ) {
            TableColumn c = ((javax.swing.table.TableColumn)enumeration.nextElement());
            if ( panel.columnKeys[i].equals( c.getIdentifier() ) ) {
               c.setModelIndex( destIndex++ );
            }
            if ( LaborCollection.inlineFlag )
               break;
         }
         if ( LaborCollection.inlineFlag )
            break;
      }
   }

   /**
    * The live Vector is returned, so changes made through it do not fire the model's change
    * events.
    */
   public Vector getRowData() {
      // Get the internal data Vector
      return dataVector;
   }
}
