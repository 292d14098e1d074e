/*
 * Read-only table model for the consumable table panel that also works on that panel's column
 * model. It tests whether a column with a given identifier exists, and it renumbers the columns'
 * model indexes to follow the order of ConsumableTablePanel.fields.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ColumnAwareTableModel14 extends DefaultTableModel
{
	final ConsumableTablePanel panel;

	public ColumnAwareTableModel14(ConsumableTablePanel tablePanel)
	{
		super();
		this.panel = tablePanel;
	}

	/**
	 * Matches on each column's identifier, not its header text, and returns false when no column
	 * matches.
	 */
	public boolean hasColumn(String columnName)
	{
		int flag = OwnedDialogBase.exitCode;
		Enumeration columns = panel.table.getColumnModel().getColumns();
		while (columns.hasMoreElements())
		{
			TableColumn column = (TableColumn)columns.nextElement();
			if (columnName.equals(column.getIdentifier())) return true;
			if (flag != 0) break;
		}
		return false;
	}
	public void reorderColumns()
	{
		int flag = OwnedDialogBase.exitCode;
		int currentIndex = 0;
		// Model indexes follow the order of fields, not the view order, and fields with no column
		// use up no number. For example, with fields {a, b, c} and only columns a and c present, a
		// gets 0 and c gets 1.
		for (int index = 0; index < ConsumableTablePanel.fields.length; ++index)
		{
			Enumeration columns = panel.table.getColumnModel().getColumns();
			while (columns.hasMoreElements())
			{
				TableColumn column = (TableColumn)columns.nextElement();
				if (ConsumableTablePanel.fields[index]
					.equals(column.getIdentifier()))
				{
					column.setModelIndex(currentIndex++);
				}
				if (flag != 0) break;
			}
			if (flag != 0) break;
		}
	}
	/**
	 * Returns the inherited data vector itself; editing it directly fires no table-model events.
	 */
	public Vector getRows()
	{
		return dataVector;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return super.getValueAt(rowIndex, columnIndex);
	}
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// No cell can be edited through the table.
		return false;
	}
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		super.setValueAt(value, row, column);
	}
}
