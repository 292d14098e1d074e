/*
 * On a window state change, the panel becomes not busy only when the window is maximized and
 * ReorderLockTable.renderFlag is 0. Any other state, or a nonzero flag, sets it busy.
 */
package galdavex.costos;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

final class WindowMaximizeListener implements WindowStateListener {
	final CollapsiblePanel panel;

	WindowMaximizeListener(CollapsiblePanel panelIn) {
		panel = panelIn;
	}

	public void windowStateChanged(WindowEvent e) {
		if (e.getNewState() == Frame.MAXIMIZED_BOTH)
			{panel.setBusy(false);
			// With the window maximized, the panel stays not busy only while this flag is 0.
			if (ReorderLockTable.renderFlag == 0) {	
				return;
				}
			panel.setBusy(true);
			return;
	}
			panel.setBusy(true);
	}
}
