package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that does nothing when the window opens.
 */
final class NoOpWindowOpenListener extends WindowAdapter {
    final CostWorkbookDialog owner;

    NoOpWindowOpenListener(CostWorkbookDialog costworkbookdialog) {
        super();
        owner = costworkbookdialog;
    }

    @Override
    public void windowOpened(WindowEvent windowevent) {
    }
}
