/*
 * Calls focusField on the material dialog once its window has opened, so focus is placed after the
 * window is shown.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LoadOnOpenListener extends WindowAdapter
{

    public void windowOpened(WindowEvent windowevent)
    {
        dialog.focusField();
    }

    final MaterialDialog dialog;

    LoadOnOpenListener(MaterialDialog materialdialog)
    {
        super();
        dialog = materialdialog;
    }
}
