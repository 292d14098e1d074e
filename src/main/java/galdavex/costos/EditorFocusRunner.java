package galdavex.costos;

/**
 * Runnable that restores focus to the active cell editor in the
 * second column of the selected row.
 */
class EditorFocusRunner implements Runnable {

    EditorFocusRunner(TablePanel assemblyequipmentdialog) {
        owner = assemblyequipmentdialog;
    }

    public void run() {
        if (owner.table.isEditing() && owner.table.getEditorComponent() != null) {
            owner.table.requestFocus();
            owner.table.editCellAt(owner.table.getSelectedRow(), 1);
            owner.table.getEditorComponent().requestFocus();
        }
    }

    final TablePanel owner;
}
