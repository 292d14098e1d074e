/*
 * Table model for the assembly labor panel's table: no cell can be edited, and the column model's
 * model indexes can be reordered to follow the panel's fieldNames order. Lookups go through
 * panel.table's column model, so they see only the columns the table shows now.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Specialized table model that is aware of the current column configuration.
 * @see DefaultTableModel
 */
class ColumnAwareTableModel11 extends DefaultTableModel {

	final AssemblyLaborPanel panel;

	public ColumnAwareTableModel11(AssemblyLaborPanel panel) {
		super();
		this.panel = panel;
	}

	/**
	 * Compares fieldName with each shown column's identifier and returns on the first match;
	 * fieldName must not be null, or equals throws.
	 */
	public boolean hasColumn(String fieldName) {
		int unusedFlag = AssemblyLaborPanel.debugFlag ;

		Enumeration tcs = panel.table.getColumnModel().getColumns();
		while (tcs.hasMoreElements()) {
			TableColumn tc = (TableColumn)tcs.nextElement();
			if (fieldName.equals(tc.getIdentifier())) {
				return true;
			}
			if (unusedFlag != 0) {
				break;
			}
		}
        return false;
	}
	/**
	 * Hidden fields get no index, so shown columns are numbered 0, 1, 2 in fieldNames order.
	 * Example: fieldNames {a,b,c} with only c and a shown gives a 0 and c 1, whatever their order
	 * on screen.
	 */
	public void syncColumnIndexes() {
		int unusedFlag = AssemblyLaborPanel.debugFlag ;

		// Synchronize the column indexes on the column model to reflect their
		// physical position on the table data model
		int columnIndex = 0;
		for (int i = 0; i < panel.fieldNames.length; i++) {
			Enumeration tcs = panel.table.getColumnModel().getColumns();
			while (tcs.hasMoreElements()) {
				TableColumn tc = (TableColumn)tcs.nextElement();
				if (panel.fieldNames[i].equals(tc.getIdentifier())) {
					tc.setModelIndex(columnIndex);
					columnIndex++;
				}
				if (unusedFlag != 0) {
					break;
				}
			}
			if (unusedFlag != 0) {
				break;
			}
		}

	}

	/**
	 * Hands back the model's own dataVector field, so changes to it change the table's rows.
	 */
	public Vector getData() {
		return dataVector;
	}
	public Object getValueAt(int row, int column) {
			return super.getValueAt(row,column);
	}
	public boolean isCellEditable(int row, int column) {
			return false;
	}
    public void setValueAt(Object aValue, int row, int column) {
			super.setValueAt(aValue,row,column);
    }
}
