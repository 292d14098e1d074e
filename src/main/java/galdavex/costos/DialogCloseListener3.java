/*
 * Makes closing the GroupCodeDialog3 window act as a cancel: selectedCodes becomes null and the
 * dialog is hidden. This happens only while the code table is not busy; otherwise the close is
 * ignored.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener3 extends WindowAdapter {
    final GroupCodeDialog3 dialog;

    DialogCloseListener3(GroupCodeDialog3 dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent aWindowEvent) {
        if (!this.dialog.codeTable.isBusy()) {
            this.dialog.selectedCodes = null;
            this.dialog.setVisible(false);
        }
    }
}
