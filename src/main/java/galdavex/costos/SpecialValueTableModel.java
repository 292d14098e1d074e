/*
 * Table model over a wrapped TableModel that returns the live text of the owner's rateEditor for
 * the cell at row 4, column 1, and reads every other cell from the inherited model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class SpecialValueTableModel
	extends DelegatingTableModel {
		final SubcontractorItemAdder owner;

	public SpecialValueTableModel(SubcontractorItemAdder q, TableModel tableModel, PopupCellEditor cellEditor) {
		super(q, tableModel);
		owner = q;
	}

	public Object getValueAt(int row, int col) {

		if ((row == 4) && (col == 1))
			return owner.rateEditor.getText();

		return model.getValueAt(row, col);
	}
}
