/*
 * Calls BoqLaborDialog.selectEditRow() from windowOpened, which AWT delivers the first time the
 * window is shown, so the row is selected once the dialog is visible.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class OpenedWindowAdapter extends WindowAdapter {
	final BoqLaborDialog dialog;
	
	OpenedWindowAdapter(BoqLaborDialog _dlg) {
		this.dialog = _dlg;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowOpened(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowOpened(WindowEvent e) {
		this.dialog.selectEditRow();
	}
}
