/*
 * On any key release in the dialog, focus moves to rateEditor, and onSecondaryToggled(true) is
 * called if column 1 of the selected row differs from the lookup editor's saved value.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorCommitKeyListener extends KeyAdapter {
    
    final private EquipmentItemDialog dialog;
    
    EditorCommitKeyListener(EquipmentItemDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
        int rowIndex = dialog.table.getSelectedRow();
        dialog.rateEditor.requestFocus();
        if (!dialog.support.getValueAt(rowIndex, 1).equals(((LookupCellEditor) dialog.valueEditor).getSavedValue())) {
            dialog.onSecondaryToggled(true);
        }
    }
}
