/*
 * Table model wrapper for the project info dialog: getValueAt passes every read unchanged to the
 * wrapped model, and the text cell editor argument is accepted but never stored.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class PassthroughTableModel extends ColumnLockTableModel2 {

	final ProjectInfoDialog2 owner;

	public PassthroughTableModel(ProjectInfoDialog2 projectinfodialog,
			TableModel tablemodel, TextCellEditor2 textcelleditor) {
		super(projectinfodialog, tablemodel);
		owner = projectinfodialog;
	}

	public Object getValueAt(int row, int col) {
		return model.getValueAt(row, col);
	}
}
