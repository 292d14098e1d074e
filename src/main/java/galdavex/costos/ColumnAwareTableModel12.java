/*
 * Read-only table model for the assembly material panel that also works on the panel table's
 * column model. It finds columns by identifier and renumbers their model indexes to follow the
 * order of the owner's columnNames array.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class ColumnAwareTableModel12  extends DefaultTableModel
{

    public ColumnAwareTableModel12(AssemblyMaterialPanel owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Walks the table's TableColumn objects and returns true when an identifier equals name. A
     * nonzero AssemblyMaterialPanel.loopGuard ends the scan after the first column.
     */
    public boolean hasColumn(String name)
    {
        int loopGuard = AssemblyMaterialPanel.loopGuard;
        Enumeration e = owner.table.getColumnModel().getColumns();
        while (e.hasMoreElements())
        {
            TableColumn column = (TableColumn)e.nextElement();
            if (name.equals(column.getIdentifier()))
                return true;
            if (loopGuard != 0)
                break;
        }
        return false;
    }

    /**
     * Gives matching columns consecutive model indexes in columnNames order. With names {A, B, C}
     * and only A and C in the table, A gets 0, B matches nothing, and C gets 1. A nonzero
     * loopGuard compares only the first name against the first column.
     */
    public void reindexColumns()
    {
        int loopGuard = AssemblyMaterialPanel.loopGuard;
        int newModelIndex = 0;
        for (int i = 0; i < owner.columnNames.length; i++)
        {
            Enumeration e = owner.table.getColumnModel().getColumns();
            while (e.hasMoreElements())
            {
                TableColumn column = (TableColumn)e.nextElement();
                if (owner.columnNames[i].equals(column.getIdentifier()))
                    column.setModelIndex(newModelIndex++);
                if (loopGuard != 0)
                    break;
            }
            if (loopGuard != 0)
                break;
        }
    }

    /**
     * Returns the inherited dataVector field itself, not a copy, so changes made through it fire
     * no table model events.
     */
    public Vector getRowVector()
    {
        return dataVector;
    }

    public Object getValueAt(int row, int column)
    {
        return super.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int col)
    {
        // Disable editing.
        return false;
    }

    public void setValueAt(Object obj, int row, int column)
    {
        super.setValueAt(obj, row, column);
    }

    final AssemblyMaterialPanel owner;
}
