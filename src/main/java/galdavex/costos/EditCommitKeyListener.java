/*
 * Key listener for the dialog's item table. After each key release it compares the text in the
 * active text editor with column 1 of the selected row and marks the dialog modified when the two
 * differ.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditCommitKeyListener extends KeyAdapter {
    final SubcontractorDialog2 dialog;

    EditCommitKeyListener(SubcontractorDialog2 dialog) {
        super();

        this.dialog = dialog;
    }
    
    @Override
    public void keyReleased(KeyEvent evt) {
        int row = dialog.itemTable.getSelectedRow();
        if (dialog.itemTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent edit = (JTextComponent)dialog.itemTable.getEditorComponent();
            edit.requestFocus();
            if (!dialog.model.getValueAt(row, 1).equals(edit.getText())) {
                dialog.setModified(true);
            }
        }
    }
}
