/*
 * Table model for the ConsumableCollection table that refuses all cell edits. It finds and
 * renumbers columns through the owner table's column model, matching each column's identifier
 * against names in the owner's columnFields array. dataRows returns the inherited dataVector
 * itself, so callers work on the same row vector the model uses.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

class ColumnAwareTableModel4
	extends DefaultTableModel {
		final ConsumableCollection owner;

	public ColumnAwareTableModel4(ConsumableCollection y) {
		owner = y;
	}

	/**
	 * Checks the given name against each column identifier in the owner table's column model,
	 * which holds the columns the view has now; returns false when none matches.
	 */
	public boolean hasColumn(String columnName) {
		int flag = ConsumableCollection.enabledFlag;

		for (Enumeration e = owner.table.
			getColumnModel().getColumns();
			e.hasMoreElements();) {
			if (columnName.equals(
					((TableColumn) e.nextElement()).
					getIdentifier()))
				return true;

			if (flag != 0)
				break;
		}

		return false;
	}

	// renumbers the model indices of the columns in the order of columnFields
	public void reorderColumns() {
		int flag = ConsumableCollection.enabledFlag;
		// The counter grows only on a match, so numbering follows columnFields order and not the
		// visual order. With columnFields {"A","B"}, column "A" gets model index 0 and "B" gets 1;
		// a name with no column uses up no index.
		int index = 0;

		for (int i = 0; i < owner.columnFields.length; i++) {
			for (Enumeration e =
				owner.table.getColumnModel().getColumns(); e.hasMoreElements();) {
				TableColumn col = ((TableColumn) e.nextElement());

				if (owner.columnFields[i].equals(col.
						getIdentifier())) {
					col.setModelIndex(index++);
				}

				if (flag != 0)
					break;
			}

			if (flag != 0)
				return;
		}
	}

	public Vector dataRows() {
		return dataVector;
	}

	public Object getValueAt(int row, int column) {
		Object value = super.getValueAt(row, column);

		return value;
	}

	/**
	 * Every cell is read-only in the table, so values change only through setValueAt or the shared
	 * data vector.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
	}
}
