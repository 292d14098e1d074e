/*
 * If the dialog's item table is still editing with an editor component, this task refocuses the
 * table, restarts editing in column 1 of the selected row, and focuses the new editor.
 */
package galdavex.costos;

class TableEditorFocusTask implements Runnable {
    final BoqConsumableEditDialog parent;

    private TableEditorFocusTask(BoqConsumableEditDialog parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.itemTable.isEditing() && parent.itemTable.getEditorComponent() != null) {
            parent.itemTable.requestFocus();
            parent.itemTable.editCellAt(parent.itemTable.getSelectedRow(), 1);
            parent.itemTable.getEditorComponent().requestFocus();
        }
    }

    /**
     * The listener argument is ignored; this constructor only delegates to the private one.
     */
    TableEditorFocusTask(BoqConsumableEditDialog dialog, EditorFocusMouseListener edfml) {
        this(dialog);
    }
}
