/*
 * Read-only table model for the supplier panel that works against that panel's table column model.
 * It can test whether a column with a given identifier is present, and it can renumber the model
 * indexes of the columns shown.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class SupplierTableModel extends DefaultTableModel
{
	final SupplierPanel panel;

	public SupplierTableModel(SupplierPanel supplierPanel)
	{
		super();
		this.panel = supplierPanel;
	}

	public boolean isColumnVisible(String columnName)
	{
		Enumeration columns = panel.table.getColumnModel().getColumns();
		while (columns.hasMoreElements())
		{
			TableColumn column = (TableColumn)columns.nextElement();
			if (columnName.equals(column.getIdentifier())) return true;
		}
		return false;
	}

	// Renumbers the model indexes of the visible columns in field order.
	public void refreshColumns()
	{
		int currentIndex = 0;
		// Example: with columnFields {A, B, C} and only A and C shown, A gets model index 0 and C
		// gets 1, and hidden B consumes no index. The index comes from field order, not from the
		// order of columns on screen.
		for (int index = 0; index < SupplierPanel.columnFields.length; ++index)
		{
			Enumeration columns = panel.table.getColumnModel().getColumns();
			while (columns.hasMoreElements())
			{
				TableColumn column = (TableColumn)columns.nextElement();
				if (SupplierPanel.columnFields[index].equals(column.getIdentifier()))
				{
					column.setModelIndex(currentIndex++);
				}
			}
		}
	}

	public Vector getRows()
	{
		return dataVector;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
