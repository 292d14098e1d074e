/*
 * Table model that forwards row and column counts, column names and classes, reads and writes to a
 * wrapped TableModel, and adds only its own editability rule. It extends AbstractTableModel but
 * never calls a fire method itself, so listeners registered on this wrapper hear only events that
 * callers fire on it directly.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel2 extends AbstractTableModel {
    protected TableModel model = null;

    final ModalDialog dialog;

    public DelegatingTableModel2(ModalDialog dialog, TableModel model) {
        super();

        this.dialog = dialog;
        this.model = model;
    }

    @Override
    public int getRowCount() {
        return model.getRowCount();
    }
    
    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }
}
