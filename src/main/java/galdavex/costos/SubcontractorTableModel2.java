package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class SubcontractorTableModel2 extends DefaultTableModel
{
    final AssemblySubcontractorPanel outer;
    
    public SubcontractorTableModel2(AssemblySubcontractorPanel me) {outer = me;} // constructor

    public boolean hasColumn(String identifier)
    { // check if column exists
        boolean dummy = AssemblySubcontractorPanel.debugFlag; // flag cache
        Enumeration cols = outer.table.getColumnModel().getColumns(); // columns enumerator
        while (cols.hasMoreElements())
        { // iterate over columns
            TableColumn col = (TableColumn) cols.nextElement(); // next column
            if (identifier.equals(col.getIdentifier()))
            { // column found
                return true; // exit true
            }
            if (dummy)
            { // leave the loop when the flag is set
                break;
            }
        }

        return false; // column not found
    }

    public void reorderColumns()
    { // reorder columns to match field order
        boolean dummy = AssemblySubcontractorPanel.debugFlag; // flag cache
        int curIndex = 0; // current model index
        for (int i = 0; i < outer.fieldNames.length; i++)
        { // iterate over field names
            Enumeration cols = outer.table.getColumnModel().getColumns(); // columns enumerator
            while (cols.hasMoreElements())
            { // iterate over table columns
                TableColumn col = (TableColumn) cols.nextElement(); // next column
                if (outer.fieldNames[i].equals(col.getIdentifier()))
                { // match identifier
                    col.setModelIndex(curIndex++); // set model index
                }
                if (dummy)
                { // leave the loop when the flag is set
                    break;
                }
            }
            if (dummy)
            { // leave the loop when the flag is set
                break;
            }
        }
    }

    /* code for internal TableModel */

    public Vector rowVector() {return dataVector;}

    public Object getValueAt(int row, int col) {return super.getValueAt(row, col);}
    public boolean isCellEditable(int row, int col) {return false;}
    public void setValueAt(Object value, int row, int col) {super.setValueAt(value, row, col);}
}
