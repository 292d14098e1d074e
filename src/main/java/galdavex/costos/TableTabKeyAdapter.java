/*
 * Handles key releases in the owner dialog's table. Tab moves editing to column 1 of the selected
 * row, and any release compares the editor's text with the model value to flag the dialog as
 * changed.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableTabKeyAdapter extends KeyAdapter {

    final SubcontractorEditDialog owner;

    TableTabKeyAdapter(SubcontractorEditDialog subcontractoreditdialog) {
        owner = subcontractoreditdialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        owner.table.requestFocus();
        int i = owner.table.getSelectedRow();
        // On Tab, column 1 is scrolled into view, selected and put into editing, with its text
        // selected so that typing replaces it.
        if (keyevent.getKeyCode() == KeyEvent.VK_TAB) {
            Rectangle rectangle = owner.table.getCellRect(i, 1, true);
            owner.table.scrollRectToVisible(rectangle);
            owner.table.setColumnSelectionInterval(1, 1);
            owner.table.editCellAt(i, 1);
            if (owner.table.getEditorComponent() instanceof JTextComponent) {
                owner.table.getEditorComponent().requestFocus();
                ((JTextComponent) owner.table.getEditorComponent()).selectAll();
            }
        }
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent jtextcomponent = (JTextComponent) owner.table.getEditorComponent();
            jtextcomponent.requestFocus();
            // The model value is compared as an Object using equals, so a value of another type,
            // such as a Number, does not equal the text and marks the dialog changed. A null model
            // value would throw here.
            Object s = owner.model.getValueAt(i, 1);
            String s1 = jtextcomponent.getText();
            if (!s.equals(s1)) {
                owner.setChanged(true);
            }
        }
    }
}
