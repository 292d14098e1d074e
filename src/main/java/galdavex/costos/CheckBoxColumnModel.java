/*
 * Table model that wraps another TableModel and forwards row and column counts, names and values
 * to it. It reports column 2 as JCheckBox and makes every column except column 0 editable. Edits
 * go through setValueAt, which flags the owner for renaming when the text changes and refreshes
 * the owner's title before storing the value in the wrapped model.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class CheckBoxColumnModel extends AbstractTableModel
{

    public CheckBoxColumnModel(TableRendererOwner dialog, TableModel model) {
        super();
        owner = dialog;
        delegate = null;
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
        return (String)delegate.getColumnName(column);
    }


    @Override
    public Class getColumnClass(int column) {
        // Column 2 reports JCheckBox, so JTable chooses its default renderer and editor for that
        // class; every other column keeps the wrapped model's type.
        if(column == 2)
            return JCheckBox.class;
        else
            return (Class) delegate.getColumnClass(column);
    }


    @Override
    public Object getValueAt(int row, int column) {
        return delegate.getValueAt(row, column);
    }


    @Override
    public boolean isCellEditable(int row, int column) {
        if(column == 0) {
            return false;
        }
        return true;
    }


    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // The old and new values are compared by toString. canRename is only set to true here,
        // never cleared, and updateTitle runs on every edit before the wrapped model changes.
        if(!delegate.getValueAt(row, column).toString().equals(aValue.toString()))
            owner.canRename = true;
        owner.updateTitle();
        delegate.setValueAt(aValue, row, column);
    }

    final TableRendererOwner owner;

    private TableModel delegate;
}
