/*
 * Action listener for the material edit dialog that marks the dialog modified when the selected
 * row's column-1 value differs from the editors' saved project.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowMismatchListener implements ActionListener {
    final MaterialEditDialog dialog;

    RowMismatchListener(MaterialEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int selectedRow = dialog.table.getSelectedRow();
        // A missing selection (-1) or an index past the controller's rows is ignored.
        if (selectedRow < 0 || selectedRow >= dialog.controller.getRowCount()) {
            return;
        }

        // The flag is only ever set here; matching values leave it as it was.
        if (!dialog.controller.getValueAt(selectedRow, 1).toString().equals(dialog.editors.getSavedProject())) {
            dialog.setModified(true);
        }
    }
}
