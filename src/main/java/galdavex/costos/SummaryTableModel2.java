package galdavex.costos;

import javax.swing.table.TableModel;

class SummaryTableModel2 extends ItemTableModel {
	final MaterialItemDialog d;

	public SummaryTableModel2(MaterialItemDialog dialog, TableModel model, TableValueEditor editor) {
		super(dialog, model);
		d = dialog;
	}


	@Override
	public Object getValueAt(int row, int column) {
		// the total units cell is taken from the dialog's field
		if ((row == 4) && (column == 1)) {
			return d.totalUnitsField.getText();
		}
		return delegate.getValueAt(row, column);
	}

}
