package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * A read-only table model that maps the panel's columns to model indices
 */
public class ColumnIndexedTableModel extends DefaultTableModel {
	final GroupCodePanel p;

	public ColumnIndexedTableModel(GroupCodePanel panel) {
		super();
        p = panel;
	}

	/**
	 * Returns true if the column with specified name exists
	 * <br><br>
	 * @return boolean
	 */
	public boolean hasColumn(String columnName) {
		int flag = CellEditorPanel.flag;
		Enumeration e = p.table.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn c = (TableColumn) e.nextElement();
			// unique identifiers
			if (columnName.equals(c.getIdentifier())) {
				return true;
			}
			if (flag != 0) {
				break;
			}
		}
		return false;
	}

	/**
	 * Renumbers the model index of each known column in field order
	 */
	public void resetColumnIndices() {
		int flag = CellEditorPanel.flag;
		int g = 0;
		for (int i = 0; i < GroupCodePanel.columnFields.length; i++) {
			Enumeration en = p.table.getColumnModel().getColumns();
			while (en.hasMoreElements()) {
				TableColumn c = (TableColumn) en.nextElement();
				// unique identifiers
				if (GroupCodePanel.columnFields[i].equals(c.getIdentifier())) {
					c.setModelIndex(g++);
				}
				if (flag != 0) {
					break;
				}
			}
			if (flag != 0) {
				return;
			}
		}
	}

	/**
	 * Returns the data rows
	 * <br><br>
	 * @return java.util.Vector
	 */
	public Vector dataRows() {
		return this.dataVector;
	}

	/**
	 * @param row int
	 * @param col int
	 * <br><br>
	 * @return java.lang.Object
	 */
	@Override
	public Object getValueAt(int row, int col) {
		return super.getValueAt(row,col);
	}

	/**
	 * Returns false
	 * <br><br>
	 * @return boolean
	 * @param row int
	 * @param col int
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// cell edits not allowed here
		return false;
	}

	/**
	 * @param a java.lang.Object
	 * @param row int
	 * @param col int
	 */
	@Override
	public void setValueAt(Object a, int row, int col) {
		super.setValueAt(a, row, col);
	}
}
