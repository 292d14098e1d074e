/*
 * Wraps another table model for an editor dialog, passing every read and write straight through
 * and adding only the rule that column 0 cannot be edited.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel8 extends AbstractTableModel {
    protected TableModel model = null;
    final EditorDialog owner;

    public DelegatingTableModel8(EditorDialog owner, TableModel model) {
        this.owner = owner;
        this.model = model;
    }

    @Override
    public int getRowCount() {
        return this.model.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return this.model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return this.model.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return this.model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int col) {
        return this.model.getValueAt(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Column 0 stays read-only whatever the wrapped model says; all others are editable.
        if (col == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Writes go through unchanged, and no change flag is set on the owner dialog.
        this.model.setValueAt(value, row, col);
    }
}
