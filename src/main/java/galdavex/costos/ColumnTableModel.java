package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Table model whose cells are read-only and whose displayed columns can be
 * looked up and given model indices in a fixed order
 */
public class ColumnTableModel extends DefaultTableModel
{
	final SubcontractorPanel owner;

	/**
	 * Constructor for model
	 */
	public ColumnTableModel(SubcontractorPanel subcontractorpanel)
	{
		owner = subcontractorpanel;
	}

	/**
	 * This method checks if a particular column is being displayed inside JTable
	 */
	public boolean hasColumn(String s)
	{
		for (Enumeration enumeration = owner.table.getColumnModel().getColumns(); enumeration.hasMoreElements();)
		{
			TableColumn tablecolumn = (TableColumn) enumeration.nextElement();
			Object s1 = tablecolumn.getIdentifier();

			if (s.equals(s1))
			{
				return true;
			}

			if (OwnedDialogWithTitle.exitCode != 0)
			{
				break;
			}
		}

		return false;
	}

	/**
	 * This method gives the displayed columns consecutive model indices in the
	 * order in which their identifiers are defined in the field name list
	 */
	public void reorderColumns()
	{
		int num = 0;

		for (int i = 0; i < SubcontractorPanel.fieldNames.length; i++)
		{
			for (Enumeration enumeration = owner.table.getColumnModel().getColumns(); enumeration.hasMoreElements();)
			{
				TableColumn tablecolumn = (TableColumn) enumeration.nextElement();
				Object s1 = tablecolumn.getIdentifier();

				if (SubcontractorPanel.fieldNames[i].equals(s1))
				{
					tablecolumn.setModelIndex(num++);
				}
				if (OwnedDialogWithTitle.exitCode != 0)
				{
					break;
				}
			}
			if (OwnedDialogWithTitle.exitCode != 0)
			{
				return;
			}
		}
	}

	/**
	 * This method returns data vector from the table model
	 */
	public Vector getDataRows()
	{
		return dataVector;
	}

	/**
	 * This method returns value based upon row & column numbers
	 */
	@Override
	public Object getValueAt(int i, int j)
	{
		return super.getValueAt(i, j);
	}

	/**
	 * No cell is editable
	 */
	@Override
	public boolean isCellEditable(int i, int j)
	{
		return false;
	}

	/**
	 * This method sets value at specific row & column numbers of a Table
	 */
	@Override
	public void setValueAt(Object obj, int i, int j)
	{
		super.setValueAt(obj, i, j);
	}
}
