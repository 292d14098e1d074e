/*
 * Closing the window discards the selection by setting it to null and disposes the dialog, but
 * only when the subcontractor panel is not dirty. Otherwise this listener leaves the dialog
 * untouched.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener extends WindowAdapter {
	final SubcontractorDialog3 dialog;
	
	FrameCloseListener( SubcontractorDialog3 dialog ) {
		this.dialog = dialog;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		if (!this.dialog.subcontractorPanel.isDirty()) {
			this.dialog.selectedSubcontractors = null;
			this.dialog.dispose();
		}
	}
}
