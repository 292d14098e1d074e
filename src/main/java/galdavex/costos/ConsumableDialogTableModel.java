/*
 * Cost-code table model for the consumable dialog. It answers column 1 of rows 1 and 5 from combo
 * boxes and of rows 3 and 4 from the dialog's handlers at read time, and passes every other cell
 * to the wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ConsumableDialogTableModel extends CostCodeTableModel
{
	private TableComboCellEditor combos;
	final ConsumableDialog dialog;
	
	public ConsumableDialogTableModel(ConsumableDialog dialog, TableModel costTableModel, TableComboCellEditor cchs)
	{
		super(dialog, costTableModel);
		this.dialog = dialog;
		// Rows 3 and 4 of the wrapped model are seeded with the handlers' current text, so they
		// start with the same values this model returns.
		costTableModel.setValueAt(dialog.actionHandler.getText(), 3, 1);
		costTableModel.setValueAt(dialog.mouseHandler.getFieldText(), 4, 1);	
		combos = cchs;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (rowIndex == 1 && columnIndex == 1)
		{
			return combos.getTypeCombo().getSelectedItem();
		}
		else if (rowIndex == 5 && columnIndex == 1)
		{
			// Reading the project cell also stores the combo's selected index in the shared
			// OwnedDialogBase.instanceCount.
			OwnedDialogBase.instanceCount = combos.getProjectCombo().getSelectedIndex();
			return combos.getProjectCombo().getSelectedItem();
		}
		else if (rowIndex == 3 && columnIndex == 1)
		{
			return dialog.actionHandler.getText();
		}
		else if (rowIndex == 4 && columnIndex == 1)
		{	
			return dialog.mouseHandler.getFieldText();
		}
		return delegate.getValueAt(rowIndex, columnIndex);
	}
}
