package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.TableModel;

/**
	Implements the abstract methods, performing all actions by forwarding
	the corresponding method call to a TableModel passed in as a parameter.
*/
class DelegatingTableModel3
	extends javax.swing.table.AbstractTableModel
{
	private TableModel delegate = null;
		final FilterEditorDialog owner;

	public DelegatingTableModel3(FilterEditorDialog g, TableModel tableModel) {
		delegate = tableModel;
		owner = g;
	}

	public int getRowCount() {
		return delegate.getRowCount();
	}

	public int getColumnCount() {
		return delegate.getColumnCount();
	}

	public String getColumnName(int col) {
		return delegate.getColumnName(col);
	}

	public Class getColumnClass(int col) {
		if (col == 2)
			return JCheckBox.class;

		return delegate.getColumnClass(col);
	}

	public Object getValueAt(int row, int col) {
		return delegate.getValueAt(row, col);
	}

	// every column but the first is editable
	public boolean isCellEditable(int row, int col) {
		return (col == 0) ? false : true;
	}

	public void setValueAt(Object value, int row, int col) {
			if (!delegate.getValueAt(row, col).toString().equals(value.toString())) {
					owner.dirty = true;
			}

			owner.updateTitle();

		delegate.setValueAt(value, row, col);
	}
}
