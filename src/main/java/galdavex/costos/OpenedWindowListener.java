/*
 * Calls SubcontractorEditDialog.focusInitialRow() from windowOpened, which AWT sends the first
 * time the window becomes visible, so focus moves after display.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OpenedWindowListener extends WindowAdapter {
	final SubcontractorEditDialog dialog;
	
	OpenedWindowListener( SubcontractorEditDialog dialog ) {
		this.dialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened( WindowEvent e) {
		dialog.focusInitialRow();
	}
}
