/*
 * Table model for BoqMaterialsPanel whose cells are all read-only. It checks column identifiers
 * against the owner's table column model and renumbers those columns' model indices to follow the
 * owner's columnNames order. getDataRows exposes the model's own data vector.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Specialized table model used by the BOQ materials panel.
 */
class ColumnAwareTableModel6 extends DefaultTableModel {
    final BoqMaterialsPanel owner;

    public ColumnAwareTableModel6(BoqMaterialsPanel boqmaterialspanel) {
        super();
        owner = boqmaterialspanel;
    }

    /**
     * Scans the owner's columns in view order and returns true at the first identifier equal to s;
     * with the bypass flag set, only the first column is checked.
     */
    public boolean hasColumnIdentifier(String s) {
        final boolean flag = BoqMaterialsPanel.bypass;
        TableColumn tablecolumn;
        Enumeration enumeration = owner.table.getColumnModel().getColumns();
        do {
            if (!enumeration.hasMoreElements())
                break;
            tablecolumn = (TableColumn) enumeration.nextElement();
            if (s.equals(tablecolumn.getIdentifier()))
                return true;
        } while (!flag);
        return false;
    }

    /**
     * Gives each column a model index according to its identifier's position in columnNames,
     * counting only columns that are present; for columnNames {A,B,C} with C and A shown, A gets
     * 0, C gets 1, and B is skipped.
     */
    public void reindexColumns() {
        final boolean flag = BoqMaterialsPanel.bypass;
        int i = 0;
        int j = 0;
        do {
            if (j >= owner.columnNames.length)
                break;
            Enumeration enumeration = owner.table.getColumnModel().getColumns();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                TableColumn tablecolumn = (TableColumn) enumeration.nextElement();
                if (owner.columnNames[j].equals(tablecolumn.getIdentifier()))
                    tablecolumn.setModelIndex(i++);
            } while (!flag);
            j++;
        } while (!flag);
    }

    /**
     * Returns the live data vector, so changes made through it bypass the model's change events.
     */
    public Vector getDataRows() {
        return dataVector;
    }

    @Override
    public Object getValueAt(int i, int j) {
        return super.getValueAt(i, j);
    }

    @Override
    public boolean isCellEditable(int i, int j) {
        // Refuses editing for every row and column.
        return false;
    }

    @Override
    public void setValueAt(Object obj, int i, int j) {
        super.setValueAt(obj, i, j);
    }
}
