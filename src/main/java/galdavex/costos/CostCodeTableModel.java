/*
 * Table model that forwards row count, column names and classes, and cell reads and writes to a
 * wrapped TableModel, while deciding editability itself.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CostCodeTableModel extends AbstractTableModel {

	protected TableModel delegate = null;

	final OwnedDialogBase owner;

	public CostCodeTableModel(OwnedDialogBase iDialogBox2, TableModel tm) {
		owner = iDialogBox2;
		delegate = tm;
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
	public String getColumnName(int col) {
		return delegate.getColumnName(col);
	}

	@Override
	public Class getColumnClass(int col) {
		return delegate.getColumnClass(col);
	}

	@Override
	public Object getValueAt(int row, int col) {
		return delegate.getValueAt(row, col);
	}

	/**
	 * Column 0 is never editable and every other column always is, whatever the delegate's own
	 * isCellEditable says.
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		if (col == 0)
			return false;
		else
			return true;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		delegate.setValueAt(value, row, col);
	}

}
