package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** Table model of the BOQ item equipment table; ColumnAwareTableModel4's twin for EquipmentCollection. */
class ColumnTrackingTableModel extends DefaultTableModel {
	final EquipmentCollection owner;

	public ColumnTrackingTableModel(EquipmentCollection owner) {
		this.owner = owner;
	}

	public boolean hasColumn(String columnName) {
		for (Enumeration e = owner.table.getColumnModel().getColumns(); e.hasMoreElements();) {
			if (columnName.equals(((TableColumn) e.nextElement()).getIdentifier()))
				return true;
		}
		return false;
	}

	// renumbers the model indices of the columns in the order of columnNames
	public void reorderColumns() {
		int index = 0;
		for (int i = 0; i < owner.columnNames.length; i++) {
			for (Enumeration e = owner.table.getColumnModel().getColumns(); e.hasMoreElements();) {
				TableColumn col = (TableColumn) e.nextElement();
				if (owner.columnNames[i].equals(col.getIdentifier()))
					col.setModelIndex(index++);
			}
		}
	}

	public Vector getDataRows() {
		return dataVector;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
