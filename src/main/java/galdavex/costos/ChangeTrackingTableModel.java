/*
 * Wraps another table model so a filter editor's table can show and edit its data while flagging
 * the owning dialog as modified. Reads pass straight through to the wrapped model, edits compare
 * the old and new text before being written through, and column 2 is reported as a checkbox
 * column.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class ChangeTrackingTableModel extends AbstractTableModel {
	private TableModel model = null;
	final FilterEditorDialog4 owner; 
	public ChangeTrackingTableModel(FilterEditorDialog4 owner, TableModel model) {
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

	/**
	 * Column 2 reports JCheckBox.class whatever the wrapped model says, so the table looks up its
	 * renderer and editor by that class for this column.
	 */
	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex == 2) return JCheckBox.class;
		return model.getColumnClass(columnIndex);
	}


	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(rowIndex, columnIndex);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex == 0) {
			return false;
		}
		else
			return true;
	}

	/**
	 * The owner is flagged only when the new value's text differs from the current one, so writing
	 * "5" over "5" leaves the flag as it was. The title is refreshed on every call, before the
	 * value reaches the wrapped model.
	 */
	public void setValueAt(Object obj, int rowIndex, int columnIndex)
	{
		if (!model.getValueAt(rowIndex, columnIndex).toString().equals((obj.toString())))
			owner.modified = true;
		owner.updateTitle();
		// pass all changes to the table model
		model.setValueAt(obj, rowIndex, columnIndex);
	}
}
