/*
 * After each key release in the dialog's description area, puts the dialog into editing mode once
 * the text differs from the loaded code's description. Matching text leaves the editing state as
 * it was.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Referenced classes of package galdavex.costos:
//            GekCodeDialog2

final class DescriptionKeyListener10 extends KeyAdapter
{

    DescriptionKeyListener10(GekCodeDialog2 gekcodedialog2)
    {
        super();
        dialog = gekcodedialog2;
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
        if(!dialog.descriptionArea.getText().equals(dialog.loadedCode.getDescription()))
            dialog.setEditing(true);
    }

    final GekCodeDialog2 dialog;
}
