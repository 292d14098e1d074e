/*
 * A table cell editor that uses the dialog's shared text field for most cells and swaps in the
 * dialog's rate editor for the cell at row 4, column 1.
 */
package galdavex.costos;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

class LookupCellEditor extends DefaultCellEditor {
		public LookupCellEditor(EquipmentItemDialog dialog) {
		super(dialog.textField);
		this.dialog = dialog;
	}

	@Override
	public java.awt.Component getComponent() {
		return dialog.textField;
	}

	public Object getSavedValue() {
		return savedValue;
	}

	@Override
	public java.awt.Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row,
			int column) {
		// Keeps the rate editor's previous text in savedValue before overwriting it; value must be
		// non-null here.
		if (row == 4 && column == 1) {
			savedValue = dialog.rateEditor.getText();
			dialog.rateEditor.setText(value.toString());
			return dialog.rateEditor;
		} 
		return super.getTableCellEditorComponent(
			table,value,isSelected,row,column);
	}
	
	final EquipmentItemDialog dialog;
		
	private Object savedValue = null;
}
