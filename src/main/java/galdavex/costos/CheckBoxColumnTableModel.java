/*
 * Wraps another table model, passing its row count, columns and values straight through. It
 * reports column 2 as a check box and makes column 0 read-only. Each write first sets the dialog's
 * selectionChanged flag if the value's text form changes, then refreshes the dialog title, then
 * stores the value in the wrapped model.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** Table model of the subcontractor filter dialog: column 2 is a check box, a changed value marks the filter as changed. Sibling of CheckBoxColumnModel. */
class CheckBoxColumnTableModel extends AbstractTableModel
{
    final FilterManagerDialog dialog;

    private TableModel delegate;

    public CheckBoxColumnTableModel(FilterManagerDialog dialog, TableModel model) {
        super();
        this.dialog = dialog;
        delegate = model;
    }

    @Override
    public int getRowCount() {
        return delegate.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return delegate.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        // Reports column 2 as JCheckBox whatever the wrapped model says.
        if (column == 2)
            return JCheckBox.class;
        return delegate.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return delegate.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every column but 0 is editable, whatever the wrapped model allows.
        return column != 0;
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // Compares text forms, so Boolean true and the string "true" count as equal. The flag is
        // only ever set here, never cleared.
        if (!delegate.getValueAt(row, column).toString().equals(aValue.toString()))
            dialog.selectionChanged = true;
        // The title is refreshed on every write, even an unchanged one, and before the new value
        // is stored.
        dialog.updateTitle();
        delegate.setValueAt(aValue, row, column);
    }
}
