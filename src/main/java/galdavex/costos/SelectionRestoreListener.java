package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SelectionRestoreListener extends WindowAdapter {
	final ReportChooserDialog this$0;

	SelectionRestoreListener(ReportChooserDialog reportchooserdialog) {
		super();
		this$0 = reportchooserdialog;
	}
	public void windowOpened(WindowEvent windowevent) {
		boolean bypass = ReportChooserDialog.bypassFlag;
		this$0.reportList.setSelectedIndices(this$0.savedSelection);
		int ai[] = this$0.reportList.getSelectedIndices();
		int i = ai[0x0];
		int j = ai[ai.length - 0x1];
		Rectangle rectangle = this$0.reportList.getCellBounds(i, j);
		this$0.reportList.scrollRectToVisible(rectangle);
		if (LabeledPanel.inverted)
			ReportChooserDialog.bypassFlag = !bypass;
	}
}
