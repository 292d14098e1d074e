/*
 * Wraps another table model for a filter dialog, passing reads and writes through while flagging
 * the dialog as modified whenever an edit changes a cell's text.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class ChangeTrackingTableModel2 extends AbstractTableModel {
    private TableModel model = null;
    final FilterDialog owner;

    public ChangeTrackingTableModel2(FilterDialog owner, TableModel model) {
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
        // Column 2 reports JCheckBox in place of the wrapped model's class; every other column
        // passes straight through.
        if (column == 2) {
            return JCheckBox.class;
        }
        return this.model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int col) {
        return this.model.getValueAt(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only column 0 is read-only; every other column can be edited.
        if (col == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        // Cells are compared by their toString text, so an Integer 1 replaced by "1" counts as
        // unchanged; a null old or new value throws before anything is written.
        if (!this.model.getValueAt(row, col).toString().equals(value.toString())) {
            this.owner.modified = true;
        }
        // The title is refreshed on every write, changed or not, before the value reaches the
        // wrapped model.
        this.owner.updateTitle();
        this.model.setValueAt(value, row, col);
    }
}
