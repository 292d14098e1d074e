/*
 * Closes a GekCodeDialog3 on a close request unless its code panel is busy, clearing gekCodeTables
 * before dispose. A request made while busy is ignored.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter {
    final GekCodeDialog3 dialog;
    
    DialogCloseListener2(GekCodeDialog3 dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent aWindowEvent) {
        boolean busy = this.dialog.gekCodePanel.isBusy();

        if (!busy) {
            this.dialog.gekCodeTables = null;
            this.dialog.dispose();
        }
    }
}
