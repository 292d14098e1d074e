/*
 * A read-only DefaultTableModel that answers column questions by looking at the column model of
 * its LaborTablePanel's table rather than at its own columns. containsColumn tests whether a
 * column is currently shown, and syncColumnIndexes renumbers the shown columns' model indexes so
 * they follow the order of LaborTablePanel.fieldNames. Rows are exposed through the inherited data
 * vector, and the value accessors delegate to the superclass.
 */
package galdavex.costos;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ColumnAwareTableModel16 extends DefaultTableModel {
	final LaborTablePanel panel;

	/**
	 * Construct a new model bound to the given panel.
	 * @see javax.swing.table.DefaultTableModel#DefaultTableModel()
	 */
	public ColumnAwareTableModel16(LaborTablePanel laborTablePanel) {
		super();
		panel = laborTablePanel;
	}
	
	
	public boolean containsColumn(String s) {
		// Compares against column identifiers, not header text, and a column removed from the
		// column model counts as absent.
		for (Enumeration icon = panel.table.getColumnModel().getColumns(); icon.hasMoreElements();) {
			if (s.equals(((TableColumn) icon.nextElement()).getIdentifier()))  
				return true;
		}	
		return false;
	}
	
	// Renumbers the model indexes of the visible columns in field order.
	public void syncColumnIndexes() {
		int modelIndex = 0;
		for (int i = 0; i < LaborTablePanel.fieldNames.length; i++) {
			for (Enumeration enum1 = panel.table.getColumnModel().getColumns(); enum1.hasMoreElements();) {
				TableColumn column = (TableColumn) enum1.nextElement();
				if (LaborTablePanel.fieldNames[i].equals(column.getIdentifier())) {
					// Example: if the fields at positions 0, 2 and 5 of fieldNames are shown, they
					// get model indexes 0, 1 and 2, whatever their order in the view.
					column.setModelIndex(modelIndex++);
				}
			}
		}
	}
	
	
	
	public Vector getRowData() {
		// Returns the model's own backing vector, so editing it changes the model directly without
		// firing table events.
		return dataVector;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		return super.getValueAt(rowIndex, columnIndex);
	}
	
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// No cell can be edited through the table, whatever its row or column.
		return false;
	}
	
	public void setValueAt(Object vl, int row, int col) {
		super.setValueAt(vl, row, col);
	}

}
