/*
 * Wraps a table model but answers column 1 of rows 3, 4, 5, 6 and 8 from the owning dialog's
 * widgets, so the table shows what the widgets hold right now. Every other cell is read from the
 * wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboAwareTableModel extends DelegatingTableModel8 {

	final EquipmentEditDialog owner;
	private ComboCellEditor2 comboBoxes;

	public ComboAwareTableModel(EquipmentEditDialog equipmenteditdialog,
			TableModel tablemodel, ComboCellEditor2 comboboxes) {
		super(equipmenteditdialog, tablemodel);
		owner = equipmenteditdialog;
		this.comboBoxes = comboboxes;
	}

	/**
	 * Rows 3 and 6 return the current selection of the two combo boxes, and rows 4, 5 and 8 return
	 * text held by the owner. These values are read on every call, never cached.
	 */
	public Object getValueAt(int row, int col) {
		if (row == 3 && col == 1)
			return comboBoxes.getComboA().getSelectedItem();
		if (row == 6 && col == 1)
			return comboBoxes.getComboB().getSelectedItem();
		if (row == 4 && col == 1)
			return owner.state.getText();
		if (row == 5 && col == 1)
			return owner.toolbar.getFieldText();
		if (row == 8 && col == 1)
			return owner.eventHandler.getText();
		return model.getValueAt(row, col);
	}

}
