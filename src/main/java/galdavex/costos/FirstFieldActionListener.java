/*
 * Reacts only when a row is selected and that index is below the controller's row count. It
 * compares column 1 of that row with the type the editors saved, and on a difference it sets the
 * dialog modified. It never clears the flag.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Marks the material dialog modified when the type combo differs from the selected row. */
final class FirstFieldActionListener implements ActionListener {
    final MaterialEditDialog dialog;

    FirstFieldActionListener(MaterialEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int selectedRow = dialog.table.getSelectedRow();
        if (selectedRow < 0 || selectedRow >= dialog.controller.getRowCount()) {
            return;
        }

        if (!dialog.controller.getValueAt(selectedRow, 1).toString().equals(dialog.editors.getSavedType())) {
            dialog.setModified(true);
        }
    }
}
