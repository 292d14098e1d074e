/*
 * When the window is closing and the table has no unsaved edits, drops the consumables reference
 * and disposes the dialog.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener4 extends WindowAdapter {

    public void windowClosing(WindowEvent windowevent) {
        if(!dialog.table.isDirty()) {
            dialog.consumables = null;
            dialog.dispose();
        }
    }

    DialogCloseListener4(ConsumableDialog3 consumabledialog) {
        dialog = consumabledialog;
    }

    final ConsumableDialog3 dialog;
}
