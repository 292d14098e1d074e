package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Lets the owning frame set its initial focus once the window opens.
 */
final class WindowOpenInitListener extends WindowAdapter {
    final AssemblyEditorFrame owner;

    WindowOpenInitListener(AssemblyEditorFrame assemblyeditorframe) {
        super();
        owner = assemblyeditorframe;
    }

    @Override
    public void windowOpened(WindowEvent windowevent) {
        owner.focusSelectedField();
    }
}
