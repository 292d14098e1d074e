/*
 * Handles a close request on a LaborTableLoader window: only when its labor panel's isDirty()
 * returns false does it clear the dialog's selection and dispose it; otherwise the close request
 * has no effect here.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingWindowListener extends WindowAdapter {
	final LaborTableLoader laborDialog;
	
	ClosingWindowListener( LaborTableLoader dialog ) {
		this.laborDialog = dialog;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		if (!this.laborDialog.laborPanel.isDirty()) {
			// The selection is cleared before dispose, so code reading selectedLabors after the
			// window closes finds null.
			this.laborDialog.selectedLabors = null;
			this.laborDialog.dispose();
		}
	}
}
