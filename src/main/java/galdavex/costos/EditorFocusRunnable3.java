/*
 * Moves keyboard focus into a dialog table's active cell editor. When the table is editing, it
 * starts editing again at the selected row's column 1 and focuses the new editor.
 */
package galdavex.costos;

class EditorFocusRunnable3 implements Runnable {

    final ConsumableDialog2 dialog;

    private EditorFocusRunnable3(ConsumableDialog2 consumableDialog) {
        dialog = consumableDialog;
    }

    @Override
    public void run() {
        // The guard keeps these focus steps from running when no edit is in progress or the table
        // has no editor component.
        if (dialog.table.isEditing()
            && dialog.table.getEditorComponent() != null) {
            dialog.table.requestFocus();
            dialog.table.editCellAt(dialog.table.getSelectedRow(), 1);
            dialog.table.getEditorComponent().requestFocus();
        }
    }

    EditorFocusRunnable3(ConsumableDialog2 consumableDialog,
        TableCellClickListener listener) {
        this(consumableDialog);
    }
}
