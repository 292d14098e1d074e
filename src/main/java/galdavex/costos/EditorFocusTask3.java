/*
 * Runnable that, while the dialog's table is editing, refocuses the table, restarts editing in
 * column 1 of the selected row and moves keyboard focus into the editor component.
 */
package galdavex.costos;

/** 
 * Forces focus onto cell editor.
 * @see galdavex.costos.MaterialItemDialog
 */
class EditorFocusTask3 implements Runnable {

    final MaterialItemDialog mid;
    
    EditorFocusTask3(MaterialItemDialog dialog) {
        mid = dialog;
    }
    public void run() {
        
        if (mid.table.isEditing() && mid.table.getEditorComponent() != null) {
            mid.table.requestFocus();
            // Column 1 is used regardless of the column that was being edited.
            mid.table.editCellAt(mid.table.getSelectedRow(), 1);
            mid.table.getEditorComponent().requestFocus();
        }
    }

    EditorFocusTask3(MaterialItemDialog dialog, 
            CellSelectAllMouseListener listener) {
        this(dialog);
    }
}
