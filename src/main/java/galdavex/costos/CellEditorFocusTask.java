/*
 * Runnable that, while the dialog's table is editing, restarts editing of column 1 on the selected
 * row and moves keyboard focus into the new editor component.
 */
package galdavex.costos;

import java.awt.Component;

class CellEditorFocusTask implements Runnable {
    final SubcontractorEditDialog dialog;

    private CellEditorFocusTask(SubcontractorEditDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (this.dialog.table.isEditing()) {
            Component aComponent = this.dialog.table.getEditorComponent();

            if (aComponent != null) {
                this.dialog.table.requestFocus();
                this.dialog.table.editCellAt(this.dialog.table.getSelectedRow(), 1);
                this.dialog.table.getEditorComponent().requestFocus();

            }
        }
    }

    /**
     * Package-visible constructor. The listener argument is ignored and only the dialog is kept.
     */
    CellEditorFocusTask(SubcontractorEditDialog editDialog, CellEditMouseListener listener) {
        this(editDialog);
    }
}
