/*
 * Calls focusEditCell on SubcontractorItemAdder once, when its window is first opened.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenRefreshListener extends WindowAdapter 
{
    final SubcontractorItemAdder outer;
    WindowOpenRefreshListener(SubcontractorItemAdder ma) {outer = ma;}

    public void windowOpened(WindowEvent e) 
    {
        outer.focusEditCell();
    }
}
