/*
 * On each key release during cell editing, gives focus back to the table's active editor and marks
 * the owning assembly editor frame dirty; outside editing the editor component is null and nothing
 * happens.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyReleaseAdapter extends KeyAdapter {
    EditorKeyReleaseAdapter(AssemblyEditorFrame canvas) {
        super();
        this.owner = canvas;
    }

    public void keyReleased(KeyEvent keyevent) {
        int selectedRow = owner.table.getSelectedRow();
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtextcomponent = (JTextComponent) owner.table.getEditorComponent();
            jtextcomponent.requestFocus();
            // Text editors set dirty only when the typed text differs from column 1 of the form
            // panel; the two panel editors below set it on every release.
            if (!owner.formPanel.getValueAt(selectedRow, 1).equals(jtextcomponent.getText()))
                owner.setDirty(true);
        }
        if (owner.table.getEditorComponent() instanceof CellEditorPanel) {
            ((CellEditorPanel) owner.table.getEditorComponent()).requestFocus();
            owner.setDirty(true);
        }
        if (owner.table.getEditorComponent() instanceof ValueEntryPanel) {
            ((ValueEntryPanel) owner.table.getEditorComponent()).requestFocus();
            owner.setDirty(true);
        }
    }

    final AssemblyEditorFrame owner;
}
