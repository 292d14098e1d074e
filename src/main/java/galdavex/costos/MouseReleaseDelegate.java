/*
 * Calls the owning UndoTextArea's updateMenus on every mouse release, whatever the button or click
 * count.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Refreshes associated menus after mouse interactions.
 */
final class MouseReleaseDelegate extends MouseAdapter {
    final UndoTextArea owner;

    MouseReleaseDelegate(UndoTextArea undotextarea) {
        super();
        owner = undotextarea;
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        owner.updateMenus();
    }
}
