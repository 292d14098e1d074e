/*
 * When the file dialog opens, a path field holding any non-space text gets all its text selected
 * and the focus. Otherwise the browse button takes focus.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InitialFocusListener extends WindowAdapter
{
    final DatabaseFileDialog dialog;

    InitialFocusListener(DatabaseFileDialog databasefiledialog)
    {
        super();
        dialog = databasefiledialog;
    }

    public void windowOpened(WindowEvent windowevent)
    {
        if(AppUtil.hasNonSpace(dialog.pathField.getText()))
        {
            dialog.pathField.selectAll();
            dialog.pathField.requestFocus();
            // When LocalizedMenuNode.loopFlag is not 0, the browse button also requests focus
            // after the path field does.
            if(LocalizedMenuNode.loopFlag == 0)
                return;
        }
        dialog.browseButton.requestFocus();
    }
}
