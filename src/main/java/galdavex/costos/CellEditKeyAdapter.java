/*
 * Key listener on the labour editor's grid. It marks the dialog dirty when the text in the active
 * cell editor differs from column 1 of the selected row in the model.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CellEditKeyAdapter extends KeyAdapter {
    final LaborEditorDialog owner;

    CellEditKeyAdapter(LaborEditorDialog laboreditordialog) {
        super();
        owner = laboreditordialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        int i = owner.grid.getSelectedRow();
        if (owner.grid.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtextcomponent = (JTextComponent)owner.grid.getEditorComponent();
            jtextcomponent.requestFocus();
            // Compares against column 1 whatever column is being edited. A match leaves the dirty
            // flag as it was rather than clearing it.
            if (!owner.controller.getValueAt(i, 1).equals(jtextcomponent.getText())) {
                owner.setDirty(true);
                return;
            }
        }
    }
}
