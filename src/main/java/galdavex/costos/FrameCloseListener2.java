/*
 * Closing the window hides the dialog with ret set to null, but only when the assembly panel is
 * not busy. The dialog is hidden rather than disposed.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener2 extends WindowAdapter {
    final AssemblyDialog dialog;

    FrameCloseListener2(AssemblyDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent aWindowEvent) {
        if (!this.dialog.assemblyPanel.isBusy()) {
            this.dialog.ret = null;
            this.dialog.setVisible(false);
        }
    }
}
