/*
 * Table model for the material list that can check and renumber the columns of the owner panel's
 * table. hasColumn and updateColumnModelIndices both walk the owner's column model, and
 * FlowFlags.singlePass cuts each walk short after the first column. No cell is editable through
 * this model.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ColumnAwareTableModel17 extends DefaultTableModel
{
    final MaterialListPanel owner;

    public ColumnAwareTableModel17(MaterialListPanel w)
    {
        super();
    
        owner = w;
    }
    
    public boolean hasColumn(String identifier)
    {
        boolean singlePass = FlowFlags.singlePass;
        Enumeration cols = owner.table.getColumnModel().getColumns();
        while ( cols.hasMoreElements() )
        {
            if(identifier.equals(((TableColumn)cols.nextElement()).getIdentifier()))
            {
                return true;
            }
            // With singlePass set, only the first column is compared.
            if(singlePass)
            {
                break;
            }
        }
    
        return false;
    }
    
    /**
     * Gives each shown column a model index in the order of MaterialListPanel.fieldNames: if the
     * names are A, B, C and the table shows C then A, A gets 0 and C gets 1, and B, not shown,
     * uses no number.
     */
    public void updateColumnModelIndices()
    {
        boolean singlePass = FlowFlags.singlePass;
        int count = 0;
        for(int i=0 ; i < MaterialListPanel.fieldNames.length ; i++)
        {
            Enumeration cols = owner.table.getColumnModel().getColumns();
    
            while ( cols.hasMoreElements() )
            {
                TableColumn temp = (TableColumn) cols.nextElement();
        
                if(MaterialListPanel.fieldNames[i].equals(temp.getIdentifier()))
                {
                    temp.setModelIndex(count++);
                }
                if(singlePass)
                {
                    break;
                }
            }
            // With singlePass set, only the first field name is compared with the first column
            // before returning.
            if(singlePass)
            {
                return;
            }
        }
    }
    
    /**
     * Returns the model's own row vector, so changes made through it alter the model without
     * firing table events.
     */
    public Vector rowData()
    {
        return dataVector;
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        return super.getValueAt(rowIndex, columnIndex);
    }
      
    public boolean isCellEditable(int row, int col) 
    {
        return false;
    }

    public void setValueAt(Object value, int row, int col) 
    {
        super.setValueAt(value, row, col);
    }
}
