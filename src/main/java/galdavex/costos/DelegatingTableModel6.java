/*
 * Pass-through table model for a Settings owner. Counts, names, column classes and values all come
 * from the wrapped model, and edits are written straight back to it; the only behaviour of its own
 * is that column 0 is read-only.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel6 extends AbstractTableModel {
	final Settings owner;
	protected TableModel delegate;


	public DelegatingTableModel6(Settings dialog, TableModel delegate) {
		super();
		owner = dialog;
		this.delegate = null;
		this.delegate = delegate;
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
	public String getColumnName(int column) {
		return (String) delegate.getColumnName(column);
	}


	@Override
	public Class getColumnClass(int column) {
		return (Class) delegate.getColumnClass(column);
	}


	@Override
	public Object getValueAt(int row, int column) {
		return delegate.getValueAt(row, column);
	}


	/**
	 * Column 0 is locked for every row and all other columns are editable; the wrapped model's own
	 * isCellEditable is not consulted.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		if(column == 0) {
			return false;
		}
		return true;
	}


	@Override
	public void setValueAt(Object aValue, int row, int column) {
		delegate.setValueAt(aValue, row, column);
	}
}
