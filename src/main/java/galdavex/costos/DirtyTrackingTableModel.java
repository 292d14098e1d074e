/*
 * Forwards sizes, names and values to a wrapped TableModel. On each write it passes the value
 * through, but first marks the FilterDialog2 dirty when the new value's text differs from the old
 * one, and refreshes the dialog's title.
 */
package galdavex.costos;

import javax.swing.JCheckBox;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

class DirtyTrackingTableModel extends AbstractTableModel {

	public DirtyTrackingTableModel(final FilterDialog2 dialog, final TableModel width) {
		super();
		this.dialog = dialog;
		wrappedModel = width;
	}
	
	final FilterDialog2 dialog;
	private TableModel wrappedModel = null;
	
	@Override
	public int getRowCount() {
		return wrappedModel.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return wrappedModel.getColumnCount();
	}
	@Override
	public String getColumnName(final int colIdx) {
		
		return wrappedModel.getColumnName(colIdx);
	}
	@Override
	public Class getColumnClass(final int colIdx) {
		// Column 2 is reported as JCheckBox whatever the wrapped model says; every other column
		// keeps the wrapped model's class.
		if (colIdx == 2) {
			return JCheckBox.class;
		}
		
		return wrappedModel.getColumnClass(colIdx);
	}
	
	@Override
	public Object getValueAt(final int rowIdx, final int colIdx) {
		Object obj = wrappedModel.getValueAt(rowIdx, colIdx);
		return obj;
	}
	
	@Override
	public boolean isCellEditable(final int rowIdx, final int colIdx) {
		
		// Every column except the first is editable.
		if (colIdx == 0) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void setValueAt(final Object theV, final int rowIdx, final int colIdx) {
		
		// Old and new values are compared as strings, so an Integer 1 replacing "1" is not a
		// change. Both the old and the new value must be non-null.
		final String aString = wrappedModel.getValueAt(rowIdx, colIdx).toString();
		if (!aString.equals(theV.toString())) {
			dialog.dirty = true;
		}
		dialog.updateTitle();
		wrappedModel.setValueAt(theV, rowIdx, colIdx);
	}
}
