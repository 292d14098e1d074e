package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Read-only table model that knows which columns the panel's table shows.
 */
public class ColumnAwareTableModel8 extends DefaultTableModel
{
	final AssemblyPanel panel;
	
	public ColumnAwareTableModel8(AssemblyPanel panel)
	{
		super();
		this.panel = panel;
	}

	
	/**
	 * Determine if a table column exists or not
	 */	
	public boolean hasColumn(final String columnName)
	{
		final int flag = AssemblyPanel.altFlow;
		
		// Determine if a column is present by string name
		final Enumeration<TableColumn> columns = this.panel.table.getColumnModel().getColumns();
		
		// Column is present
		while (columns.hasMoreElements())
		{
			final TableColumn column = columns.nextElement();

			if (columnName.equals(column.getIdentifier()))
			{
				return true;
			}
			
			if (flag != 0)
				break;
		}
			
		// Column is not present
		return false;
	}
	
	/**
	 * Reindex columns in the order of the panel's column fields
	 */
	public void reindexColumns()
	{
		final int flag = AssemblyPanel.altFlow;
		int columnIndex = 0;
		
		for (int i = 0; i < AssemblyPanel.columnFields.length; i++)
		{
			final Enumeration<TableColumn> columns = this.panel.table.getColumnModel().getColumns();
			
			while (columns.hasMoreElements())
			{
				final TableColumn column = columns.nextElement();

				if (AssemblyPanel.columnFields[i].equals(column.getIdentifier()))
				{
					// Set the column's model index; note that the model data is NOT
					// updated here
					column.setModelIndex(columnIndex++);
				}
				
				if (flag != 0)
					break;
			}
			
			if (flag != 0)
				return;
		}
	}

	
	public Vector getRowVector()
	{
		return this.dataVector;
	}
	
	
	public Object getValueAt(int row, int column)
	{
		return super.getValueAt(row, column);
	}	 
	 
	
	public boolean isCellEditable(int row, int column)
	{
		// All table cells are read-only
		return false;
	}
	

	/**
	 * Sets the value at the given row and column with the given value.
	 * 
	 * @param value
	 * @param row
	 * @param column
	 */
	public void setValueAt(Object value, int row, int column)
	{
		super.setValueAt(value, row, column);			
	}
}
