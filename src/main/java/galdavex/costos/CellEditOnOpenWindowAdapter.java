/*
 * When the material dialog first opens, opens cell row 0, column 1 for editing and gives its
 * editor keyboard focus.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CellEditOnOpenWindowAdapter extends WindowAdapter {
	final MaterialDialog2 owner;

	CellEditOnOpenWindowAdapter(MaterialDialog2 materialDialog) {
		super();
		owner = materialDialog;
	}

	@Override
	public void windowOpened(WindowEvent event) {
		// The table needs at least one row and two columns here, because
		// setRowSelectionInterval(0, 0) throws on an empty table.
		owner.table.setRowSelectionInterval(0, 0);
		owner.table.setColumnSelectionInterval(1, 1);
		owner.table.setEditingColumn(1);
		owner.table.setEditingRow(0);
		// editCellAt must succeed before the next line, since getEditorComponent is only non-null
		// while a cell is being edited.
		owner.table.editCellAt(0, 1);
		owner.table.getEditorComponent().requestFocus();
	}
}
