/*
 * Table model for the material edit dialog. It serves column 1 of rows 2, 3, 5, 6 and 7 from live
 * editor widgets and the dialog's helpers, and passes every other cell to the wrapped delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboTableModel extends ItemTableModel
{
	private CostTableCellEditor comboSource;
	final MaterialEditDialog outer;

	public ComboTableModel(MaterialEditDialog outer, TableModel delegate, CostTableCellEditor comboSource)
	{
		super(outer, delegate);
		this.outer = outer;
		this.comboSource = comboSource;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (rowIndex == 3 && columnIndex == 1)
		{
			return comboSource.getTypeCombo().getSelectedItem();
		}
		if (rowIndex == 5 && columnIndex == 1)
		{
			return outer.windowHelper.getText();
		}
		if (rowIndex == 6 && columnIndex == 1)
		{
			return outer.keyHelper.getFieldText();
		}
		// Reading row 7 also stores the selected project index in AbstractDialog.instanceCount, so
		// merely rendering this cell updates that shared static.
		if (rowIndex == 7 && columnIndex == 1)
		{
			AbstractDialog.instanceCount = comboSource.getProjectCombo().getSelectedIndex();
			return comboSource.getProjectCombo().getSelectedItem();
		}
		// Reading row 2 likewise stores the selected catalog item's text in
		// AbstractDialog.sessionKey.
		if (rowIndex == 2 && columnIndex == 1)
		{
			AbstractDialog.sessionKey = comboSource.getCatalogCombo().getSelectedItem().toString();
			return comboSource.getCatalogCombo().getSelectedItem();
		}
		return delegate.getValueAt(rowIndex, columnIndex);
	}
}
