package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a report preview window closes its report pane as the close action does; the frame then disposes itself. Sibling of ClosingWindowListener. */
final class WindowCloseListener extends WindowAdapter {
	final ReportPreviewFrame frame;

	WindowCloseListener(ReportPreviewFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.frame.close();
	}
}
