/*
 * Table model that forwards row and column counts, names, classes, values and writes to a wrapped
 * TableModel, held for a BaseDialog3 owner. The only rule of its own is editability.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel4 extends AbstractTableModel {
    protected TableModel delegate = null;
    final BaseDialog3 owner;

    public DelegatingTableModel4(BaseDialog3 basedialog3, TableModel tablemodel) {
        super();
        owner = basedialog3;
        delegate = tablemodel;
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
    public String getColumnName(int i) {
        return delegate.getColumnName(i);
    }

    @Override
    public Class getColumnClass(int i) {
        return delegate.getColumnClass(i);
    }

    @Override
    public Object getValueAt(int i, int j) {
        return delegate.getValueAt(i, j);
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        // Column 0 is always read-only and every other column is always editable. The delegate's
        // own isCellEditable is never consulted.
        if (j == 0) return false;
        else return true;
    }

    @Override
    public void setValueAt(Object obj, int i, int j) {
        // Writes go straight to the delegate. Whether listeners hear about the change depends on
        // the delegate, because this model fires no event itself.
        delegate.setValueAt(obj, i, j);
    }

}
