/*
 * When the FilterDialog window opens, selects the first grid row, starts editing its column 1,
 * focuses that editor and then installs the dialog's key listener.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditorOpenListener extends WindowAdapter {
	final FilterDialog owner;

	EditorOpenListener(FilterDialog filterdialog) {
		super();
		owner = filterdialog;
	}
	public void windowOpened(WindowEvent windowevent) {
		owner.grid.setRowSelectionInterval(0x0, 0x0);
		owner.grid.editCellAt(0x0, 0x1);
		// getEditorComponent is null when editCellAt did not start an edit, so the first row's
		// column 1 must be editable.
		owner.grid.getEditorComponent().requestFocus();
		owner.installKeyListener();
	}
}
