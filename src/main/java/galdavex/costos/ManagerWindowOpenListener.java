/*
 * Window listener that calls selectCurrentRow on its GekCodeDialog2 when the dialog window is
 * first opened; it handles no other window events.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ManagerWindowOpenListener extends WindowAdapter {
    final GekCodeDialog2 owner;

    ManagerWindowOpenListener(GekCodeDialog2 dialog) {
        owner = dialog;
    }

    @Override
    public void windowOpened(WindowEvent evt) {
        owner.selectCurrentRow();
    }

}
