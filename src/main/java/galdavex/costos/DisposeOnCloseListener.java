/*
 * Closes a project frame only when its project panel does not report dirty: it clears the frame's
 * project list and then disposes the window. When the panel is dirty, this listener leaves the
 * window as it is.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DisposeOnCloseListener extends WindowAdapter {

    final ProjectFrame frame;

    DisposeOnCloseListener(ProjectFrame projectFrame) {
        super();
        frame = projectFrame;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        if (!frame.projectPanel.isDirty()) {
            frame.projects = null;
            frame.dispose();
        }
    }
}
