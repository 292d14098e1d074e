/*
 * Listens for key releases while a table cell is edited in a project info dialog and marks the
 * dialog modified once the typed text differs from the stored value.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorChangeKeyAdapter extends KeyAdapter {
    final ProjectInfoDialog2 owner;

    EditorChangeKeyAdapter(ProjectInfoDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        int r = this.owner.table.getSelectedRow();
        if (this.owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent comp = (JTextComponent) this.owner.table.getEditorComponent();
            comp.requestFocus();
            // Only column 1 of the selected row is compared with the live editor text.
            if (!this.owner.tableModel.getValueAt(r, 1).equals(comp.getText())) {
                this.owner.setModified(true);
            }
        }
    }
}
