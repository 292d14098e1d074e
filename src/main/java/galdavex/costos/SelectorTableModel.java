/*
 * Table model for ConsumableDialog2. It reads column 1 of rows 1, 3, 4 and 5 from editor widgets
 * and the dialog's handlers, and passes every other cell to the wrapped delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class SelectorTableModel extends CostCodeTableModel
{
	private TableComboCellEditor comboSource;
	final ConsumableDialog2 outer;

	public SelectorTableModel(ConsumableDialog2 outer, TableModel delegate, TableComboCellEditor comboSource)
	{
		super(outer, delegate);
		this.outer = outer;
		this.comboSource = comboSource;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (rowIndex == 1 && columnIndex == 1)
		{
			return comboSource.getTypeCombo().getSelectedItem();
		}
		if (rowIndex == 3 && columnIndex == 1)
		{
			return outer.actionHandler.getText();
		}
		if (rowIndex == 4 && columnIndex == 1)
		{
			return outer.mouseHandler.getFieldText();
		}
		// Reading row 5 also stores the selected project index in OwnedDialogBase.instanceCount,
		// so any render of this cell updates that shared static.
		if (rowIndex == 5 && columnIndex == 1)
		{
			OwnedDialogBase.instanceCount = comboSource.getProjectCombo().getSelectedIndex();
			return comboSource.getProjectCombo().getSelectedItem();
		}
		return delegate.getValueAt(rowIndex, columnIndex);
	}
}
