/*
 * When the window first opens, passes focus to the panel's field through focusField, so input can
 * start right away.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenedInitializer extends WindowAdapter {
    final TablePanel dialog;

    WindowOpenedInitializer(TablePanel d) {
        dialog = d;
    }

    public void windowOpened(WindowEvent we) {
        dialog.focusField();
    }
}
