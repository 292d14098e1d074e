/*
 * Window listener that calls focusEditor on its SupplierDialog when the dialog window is first
 * opened.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TableWindowOpenListener extends WindowAdapter {
    final SupplierDialog owner;

    TableWindowOpenListener(SupplierDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowOpened(WindowEvent evt) {
        owner.focusEditor();
    }
}
