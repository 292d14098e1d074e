/*
 * Item table model for the material dialog. Column 1 of rows 2, 3 and 7 comes from combo boxes,
 * rows 5 and 6 from the dialog's text helpers, and every other cell from the wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class SelectionTableModel extends ItemTableModel
{
	private CostTableCellEditor combos;
	final MaterialDialog2 dialog;
	
	public SelectionTableModel(MaterialDialog2 dialog, TableModel costTableModel, CostTableCellEditor cchs)
	{
		super(dialog, costTableModel);
		this.dialog = dialog;
		// Rows 5 and 6 of the wrapped model are seeded with the helpers' current text, so both
		// models start out agreeing.
		costTableModel.setValueAt(dialog.windowHelper.getText(), 5, 1);
		costTableModel.setValueAt(dialog.keyHelper.getFieldText(), 6, 1);	
		combos = cchs;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (rowIndex == 3 && columnIndex == 1)
		{
			return combos.getTypeCombo().getSelectedItem();
		}
		else if (rowIndex == 2 && columnIndex == 1)
		{
			// Reading row 2 stores the catalog selection's text in AbstractDialog.sessionKey. A
			// null selected item makes toString throw.
			AbstractDialog.sessionKey = combos.getCatalogCombo().getSelectedItem().toString();
			return combos.getCatalogCombo().getSelectedItem();			
		}
		else if (rowIndex == 7 && columnIndex == 1)
		{
			// Reading row 7 stores the project combo's selected index in
			// AbstractDialog.instanceCount.
			AbstractDialog.instanceCount = combos.getProjectCombo().getSelectedIndex();
			return combos.getProjectCombo().getSelectedItem();
		}
		else if (rowIndex == 5 && columnIndex == 1)
		{
			return dialog.windowHelper.getText();
		}
		else if (rowIndex == 6 && columnIndex == 1)
		{
			return dialog.keyHelper.getFieldText();			
		}
		return delegate.getValueAt(rowIndex, columnIndex);
	}
}
