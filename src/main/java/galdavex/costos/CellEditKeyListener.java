/*
 * Tracks whether the cell being edited in a MaterialDialog table has changed. On each key release,
 * if the table's editor is a text component, it compares the typed text with the controller's
 * column-1 value for the selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CellEditKeyListener extends KeyAdapter {
    final MaterialDialog owner;

    CellEditKeyListener(MaterialDialog materialdialog) {
        super();
        owner = materialdialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        int i = owner.table.getSelectedRow();
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtextcomponent = (JTextComponent)owner.table.getEditorComponent();
            jtextcomponent.requestFocus();
            // A difference marks the dialog dirty. Text that matches the stored value leaves the
            // dirty flag unchanged rather than clearing it.
            if (!owner.controller.getValueAt(i, 1).equals(jtextcomponent.getText())) {
                owner.setDirty(true);
                return;
            }
        }
    }
}
