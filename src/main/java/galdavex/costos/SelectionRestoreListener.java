/*
 * When the ReportChooserDialog opens, applies savedSelection to its report list again and scrolls
 * the span from the first to the last selected index into view.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SelectionRestoreListener extends WindowAdapter {
	final ReportChooserDialog owner;

	SelectionRestoreListener(ReportChooserDialog reportchooserdialog) {
		super();
		owner = reportchooserdialog;
	}
	public void windowOpened(WindowEvent windowevent) {
		boolean bypass = ReportChooserDialog.bypassFlag;
		owner.reportList.setSelectedIndices(owner.savedSelection);
		int ai[] = owner.reportList.getSelectedIndices();
		// savedSelection must select at least one valid index; an empty result makes ai[0] throw
		// ArrayIndexOutOfBoundsException.
		int i = ai[0x0];
		int j = ai[ai.length - 0x1];
		// getCellBounds covers every row from i to j, so the unselected rows between them are
		// scrolled into view as well.
		Rectangle rectangle = owner.reportList.getCellBounds(i, j);
		owner.reportList.scrollRectToVisible(rectangle);
		if (LabeledPanel.inverted)
			ReportChooserDialog.bypassFlag = !bypass;
	}
}
