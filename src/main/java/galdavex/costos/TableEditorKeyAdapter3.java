/*
 * Handles key releases in a code dialog's table: Tab moves editing to column 1 of the selected
 * row, and any key marks the dialog as editing once the editor text differs from the controller's
 * stored value.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableEditorKeyAdapter3 extends KeyAdapter {
    final GekCodeDialog2 owner;

    TableEditorKeyAdapter3(GekCodeDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        this.owner.table.requestFocus();
        int r = this.owner.table.getSelectedRow();
        // Tab scrolls column 1 of the selected row into view, starts editing there and selects its
        // text, so typing replaces it.
        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            Rectangle cell = this.owner.table.getCellRect(r, 1, true);
            this.owner.table.scrollRectToVisible(cell);
            this.owner.table.setColumnSelectionInterval(1, 1);
            this.owner.table.editCellAt(r, 1);
            if (this.owner.table.getEditorComponent() instanceof JTextComponent) {
                this.owner.table.getEditorComponent().requestFocus();
                ((JTextComponent) this.owner.table.getEditorComponent()).selectAll();
            }
        }
        if (this.owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent comp = (JTextComponent) this.owner.table.getEditorComponent();
            comp.requestFocus();
            // The comparison always uses column 1 of the selected row, whichever cell the editor
            // belongs to.
            if (!this.owner.controller.getValueAt(r, 1).equals(comp.getText())) {
                this.owner.setEditing(true);
            }
        }
    }
}
