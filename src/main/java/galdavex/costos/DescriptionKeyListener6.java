/*
 * Marks the dialog dirty after any key release that leaves the description text different from the
 * original assembly's equipment description. Matching text leaves the flag as it is.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/*
 * Inner class needed to effect forwarding of events.
 */
final class DescriptionKeyListener6 extends KeyAdapter {
    final TablePanel dialog;

    DescriptionKeyListener6(TablePanel dialog) {
        this.dialog = dialog;
    }

    public void keyReleased(KeyEvent e) {
        if (!dialog.descriptionArea.getText().equals(dialog.originalAssembly.getEquipmentTable().getDescription()))
            dialog.updateDirtyState(true);

    }
}//DescriptionKeyListener6
