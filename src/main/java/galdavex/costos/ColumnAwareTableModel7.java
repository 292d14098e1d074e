/*
 * Read-only table model for the BOQ subcontractor panel that also works on that panel's table
 * column model. It can check whether a column exists by identifier, and it can renumber model
 * indices to follow the order of the panel's columnNames. No cell can be edited, and getRows
 * exposes the model's own row vector.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class ColumnAwareTableModel7 extends DefaultTableModel 
{

    //~ Constructors ---------------------------------------------------------------------------------------------------
    
    final BoqSubcontractorPanel panel;

    public ColumnAwareTableModel7(BoqSubcontractorPanel originator) {
      panel = originator;
    }

    
    //~ Methods --------------------------------------------------------------------------------------------------------

    public boolean hasColumn(String name)
    {
      // Scans the view's column model, not this model's column names, so a name that exists only
      // in the model reports false.
      Enumeration e = panel.table.getColumnModel().getColumns();

      while(e.hasMoreElements())
        if(name.equals(((TableColumn)e.nextElement()).getIdentifier())) 
          return true;

      return false;
    }

    
    /**
     * Model indices follow columnNames order. With columnNames {A, B, C} and table columns C, A,
     * column A gets 0 and C gets 1, and no index is spent on the absent B. Columns whose
     * identifiers are not in columnNames keep their index.
     */
    public void reorderColumns()
    { int idx=0;
      for(int j=0;j<panel.columnNames.length;j++)
        {
          Enumeration e = panel.table.getColumnModel().getColumns();
          while(e.hasMoreElements())
          {  TableColumn tc=(TableColumn)e.nextElement();
              if(panel.columnNames[j].equals(tc.getIdentifier()))
                tc.setModelIndex(idx++);
          }
      }
    }

    
    public Vector getRows()
    {
      // Returns the live data vector, so changing it alters the model without firing table events.
      return this.dataVector;
    }

    
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      return super.getValueAt(rowIndex, columnIndex);
    }

    
    public boolean isCellEditable(int iRow, int iColumn)
    {
      return false;
    }

    
    public void setValueAt(Object s, int iRow, int iColumn)
    {
      super.setValueAt(s,iRow,iColumn);
    }
}
