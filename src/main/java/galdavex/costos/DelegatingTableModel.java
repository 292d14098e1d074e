/*
 * Passes every read and write straight to a wrapped table model, adding only one rule: column 0 is
 * never editable. The wrapped model is protected so subclasses can reach it.
 */
package galdavex.costos;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DelegatingTableModel extends AbstractTableModel {
	protected TableModel model = null;
	final OwnedDialogWithTitle owner; 
	public DelegatingTableModel(OwnedDialogWithTitle owner, TableModel model) {
		super();
		this.owner = owner;
		this.model = model;
	}

	public int getRowCount() {
		return model.getRowCount();	
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int i) {
		return model.getColumnName(i);
	}

	public Class getColumnClass(int columnIndex)
	{
		return model.getColumnClass(columnIndex);
	}


	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Only column 0 is locked; the answer ignores the row and the wrapped model's own editability.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex == 0) {
			return false;
		}
		else
			return true;
	}

	public void setValueAt(Object obj, int rowIndex, int columnIndex)
	{
		model.setValueAt(obj, rowIndex, columnIndex);
	}
}
