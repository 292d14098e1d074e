/*
 * Wraps another TableModel for FilterDialog3 and passes reads and writes through to it. Column 2
 * is reported as check boxes and column 0 is locked. The dialog is flagged as modified when a
 * write changes a cell's text.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class CheckBoxTableModel
extends AbstractTableModel
{
	private TableModel delegate;
	final FilterDialog3 dialog;

	public CheckBoxTableModel(FilterDialog3 filterdialog, TableModel model)
	{
		super();
		delegate = null;
		dialog = filterdialog;
		delegate = model;
	}

	public int getRowCount()
	{
		return delegate.getRowCount();
	}

	public int getColumnCount()
	{
		return delegate.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return delegate.getColumnName(column);
	}

	/**
	 * Column 2 reports JCheckBox.class whatever the delegate says; every other column keeps the
	 * delegate's class.
	 */
	public Class getColumnClass(int column)
	{
		if (column == 2)
			return JCheckBox.class;
		else
			return delegate.getColumnClass(column);
	}

	public Object getValueAt(int row, int column)
	{
		return delegate.getValueAt(row, column);
	}

	/**
	 * Every column except 0 is editable, whatever the delegate's own rule is.
	 */
	public boolean isCellEditable(int row, int column)
	{
		if (column == 0)
			return false;
		else
			return true;
	}

	/**
	 * Change is judged by toString(), so writing "1" over Integer 1 leaves modified4 alone. The
	 * title is refreshed before the delegate is written, on every write, changed or not.
	 */
	public void setValueAt(Object value, int row, int column)
	{
		if (!delegate.getValueAt(row, column).toString().equals(value.toString()))
			dialog.modified4 = true;
		dialog.updateTitle();
		delegate.setValueAt(value, row, column);
	}


}
