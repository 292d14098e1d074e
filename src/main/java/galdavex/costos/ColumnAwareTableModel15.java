/*
 * Read-only table model for the equipment list that can look up and renumber the columns currently
 * shown in the owning panel's table. Column lookups go through that table's column model, not
 * through this model's own column data.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ColumnAwareTableModel15 extends DefaultTableModel
{
	final EquipmentListPanel outer;

	public ColumnAwareTableModel15(EquipmentListPanel outer2)
	{
		outer = outer2;
	}

	//Return true if the table contains a column with the given name
	public boolean hasColumn(String name)
	{
		// When EditorDialog.flag is set, the loop stops after checking only the first column.
		boolean flag = EditorDialog.flag;
		for(Enumeration enum_ = outer.table.getColumnModel().getColumns(); enum_.hasMoreElements();)
    {
			if(name.equals(((TableColumn)enum_.nextElement()).getIdentifier()))
			{
          return true;
			}
			if(flag)
			{
          break;
			}
		}
		return false;
	}

	//Assign consecutive model indexes to the table columns in the order
	//of the field names
	public void reindexColumns()
	{
		boolean flag = EditorDialog.flag;
		// index advances only on a match, so columns get 0, 1, 2 and so on in fieldNames order,
		// and names missing from the table are skipped. For example, fieldNames [A, B, C] with
		// only A and C shown gives A=0 and C=1.
		int index = 0;
		for(int i = 0; i < EquipmentListPanel.fieldNames.length; i++)
    {
			for(Enumeration enum_ = outer.table.getColumnModel().getColumns(); enum_.hasMoreElements();)
      {
				TableColumn column = (TableColumn)enum_.nextElement();
				if(EquipmentListPanel.fieldNames[i].equals(column.getIdentifier()))
				{
          column.setModelIndex(index++);
				}
				if(flag)
				{
          break;
				}
			}

      // With the flag set, only the first field name and the first column are examined.
      if(flag)
      {
        break;
      }
		}
	}

	public Vector getRowData()
	{
		// Returns the inherited dataVector itself, so callers see, and can change, the live rows.
		return dataVector;
	}

	@Override
	public boolean isCellEditable(int i, int j)
    {
        // No cell can be edited through the table UI; values change only through setValueAt calls
        // from code.
        return false;
    }

    @Override
	public void setValueAt(Object obj, int i, int j)
    {
        super.setValueAt(obj, i, j);
    }

    @Override
	public Object getValueAt(int i, int j)
    {
        Object obj = super.getValueAt(i, j);
        return obj;
    }
}
