/*
 * Key listener on FilterDialog2's table editor. It marks the dialog dirty when the edited text
 * differs from the model's column 1 value for the selected row. It clears the flag when the text
 * matches and no cell change is pending, refreshing the title in both cases.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyListener2 extends KeyAdapter {
    final FilterDialog2 owner;
    
    EditorKeyListener2(final FilterDialog2 owner) {
        this.owner = owner;
    }
    
    @Override
    public void keyReleased(final KeyEvent e) {
        final int row = this.owner.table.getSelectedRow();
        // Ignores keys when no editor is active or the editor is not a text component.
        if (this.owner.table.getEditorComponent() == null || !(this.owner.table.getEditorComponent() instanceof JTextComponent)) {
            return;
        }
        final JTextComponent component = (JTextComponent)this.owner.table.getEditorComponent();
        if (!this.owner.tableModel.getValueAt(row, 1).equals(component.getText())) {
            this.owner.dirty = true;
            this.owner.updateTitle();
            // With a nonzero AssemblyPanel.altFlow, a dirty mark can still be cleared below when
            // no cell change is pending.
            if (AssemblyPanel.altFlow == 0) {
                return;
            }
        }
        if (!this.owner.cellChanged) {
            this.owner.dirty = false;
            this.owner.updateTitle();
        }
    }
}
