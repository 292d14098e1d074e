package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Lets the owning frame set its initial focus once the window opens.
 */
final class WindowOpenReloadListener extends WindowAdapter {
    final GroupCodeFrame owner;

    WindowOpenReloadListener(GroupCodeFrame groupcodeframe) {
        super();
        owner = groupcodeframe;
    }

    @Override
    public void windowOpened(WindowEvent windowevent) {
        owner.focusSelectedField();
    }
}
