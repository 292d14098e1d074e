package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditorOpenListener extends WindowAdapter {
	final FilterDialog this$0;

	EditorOpenListener(FilterDialog filterdialog) {
		super();
		this$0 = filterdialog;
	}
	public void windowOpened(WindowEvent windowevent) {
		this$0.grid.setRowSelectionInterval(0x0, 0x0);
		this$0.grid.editCellAt(0x0, 0x1);
		this$0.grid.getEditorComponent().requestFocus();
		this$0.installKeyListener();
	}
}
