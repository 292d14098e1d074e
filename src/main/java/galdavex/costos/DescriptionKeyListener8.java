/*
 * Key listener for the labor editor's description area that marks the dialog dirty when the typed
 * text no longer matches the stored labor description.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener8 extends KeyAdapter {
    final LaborEditorDialog dialog;

    DescriptionKeyListener8(LaborEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // Checked on every key release; the flag is only ever set here, so typing the original
        // text back does not clear it.
        if (!dialog.descriptionArea.getText().equals(dialog.originalTable.getLaborTable().getDescription())) {
            dialog.setDirty(true);
        }
    }
}
