/*
 * Routes a main-window close request to the shared binder's exitApplication call, passing true.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ApplicationCloseListener extends WindowAdapter {

    public void windowClosing(WindowEvent aWindowEvent) {
        ButtonActionBinder2.instance.exitApplication(true);
    }
}
