/*
 * Table model for the cost panel that passes rows, columns, names and values through to a wrapped
 * TableModel. Column 2 is reported as a check box and column 0 is read-only. Writes flag the panel
 * as modified when a value's text changes, and refresh its title.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class DelegatingTableModel7 extends AbstractTableModel
{
    public DelegatingTableModel7(CostPanel owner, TableModel model)
    {
        this.owner = owner;
    	this.model = model;
    }

    public int getRowCount()
    {
        return model.getRowCount();
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
        // Column 2 is shown as a check box.
        if (column == 2) return JCheckBox.class;
        return model.getColumnClass(column);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column)
    {
        // Column 0 is read-only; all others are editable.
        if (column == 0)
            return false;
        else
            return true;
    }

    public void setValueAt(Object value, int row, int column)
    {
        // Values are compared by toString, so Integer 5 replacing the String "5" counts as
        // unchanged. A null old or new value throws here.
        if (!model.getValueAt(row, column).toString().equals(value.toString()))
            owner.modified = true;
        owner.updateTitle();
        model.setValueAt(value, row, column);
    }

    private TableModel model = null;

    final CostPanel owner;
}
