package galdavex.costos;

import javax.swing.table.TableModel;

class SpecialRowTableModel extends DelegatingTableModel8
{
	final EquipmentItemDialog dialog;

	public SpecialRowTableModel(EquipmentItemDialog equipmentitemdialog, TableModel model, LookupCellEditor e)
	{
		super(equipmentitemdialog,model);
		dialog = equipmentitemdialog;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (rowIndex == 4 && columnIndex == 1)
		// the rate column of row 4 comes from the editor
			return dialog.rateEditor.getText();
		else
		// rest of it
			return super.model.getValueAt(rowIndex, columnIndex);
	}
}
