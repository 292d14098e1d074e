package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ItemTableModel extends AbstractTableModel {

	final AbstractDialog owner;

	public ItemTableModel(AbstractDialog abstractEquipmentEditDialog, TableModel tm) {
		owner = abstractEquipmentEditDialog;
		delegate = tm;
	}

	/**
	 * Returns the number of rows available in the table.
	 */
	@Override
	public int getRowCount() {
		return delegate.getRowCount();
	}

	/**
	 * Returns the number of columns
	 */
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
		return delegate.getColumnClass(column);
	}

	/**
	 * Returns the contents of the cell (column, row).
	 */
	@Override
	public Object getValueAt(int row, int column) {
		return delegate.getValueAt(row, column);
	}

	/**
	 * Returns whether the cell (column, row) is editable - true for all columns except the first.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == 0)
			return false;
		else
			return true;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		delegate.setValueAt(value, row, column);
	}

	protected TableModel delegate = null;
}
