/*
 * Table model for the item panel's table that takes column order from the table's own column
 * model. hasColumn asks whether a column is currently shown, and updateModelIndexes renumbers the
 * shown columns' model indexes in panel.fieldNames order so view and data line up.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Subclass of {@link DefaultTableModel} that knows about our table column
 * model, so we can get the order right.
 */
public class ColumnAwareTableModel3 extends DefaultTableModel {
    
    final BoqItemPanel panel;
    
    public ColumnAwareTableModel3(BoqItemPanel parent) {
        super();
        this.panel = parent;
    }
    
    /**
     * Searches the view's column model by identifier, not this model's columns; a null columnName
     * throws NullPointerException.
     */
    public boolean hasColumn(String columnName) {
        boolean shouldEscape = BoqItemPanel.bypassFlag;
        Enumeration cols = panel.itemTable.getColumnModel().getColumns();
        while (cols.hasMoreElements()) {
            TableColumn col = (TableColumn) cols.nextElement();
            if (columnName.equals(col.getIdentifier())) {
                return true;
            }
            if (shouldEscape) {
                break;
            }
        }
        return false;
    }
    
    /**
     * Only matching columns take a number, so with fieldNames {a, b, c} and only c and a shown, a
     * gets model index 0 and c gets 1, whatever their on-screen order.
     */
    public void updateModelIndexes() {
        boolean shouldEscape = BoqItemPanel.bypassFlag;
        int columnCounter = 0;
        for (int i = 0; i < panel.fieldNames.length; i++) {
            Enumeration cols = panel.itemTable.getColumnModel().getColumns();
            while (cols.hasMoreElements()) {
                TableColumn col = (TableColumn) cols.nextElement();
                if (panel.fieldNames[i].equals(col.getIdentifier())) {
                    col.setModelIndex(columnCounter++);
                }
                if (shouldEscape) {
                    break;
                }
            }
            if (shouldEscape) {
                break;
            }
        }
    }
    
    /**
     * Returns the inherited dataVector itself, so changes made through it fire no table events and
     * listeners are not told of them.
     */
    public Vector getRowVector() {
        return dataVector;
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        return super.getValueAt(row, column);
    }
    
    /**
     * No cell opens an editor from the table, while setValueAt still changes values in code.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    @Override
    public void setValueAt(Object obj, int row, int column) {
        super.setValueAt(obj, row, column);
    }
    
    
}
