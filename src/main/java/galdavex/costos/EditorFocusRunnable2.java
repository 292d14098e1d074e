/*
 * When the dialog's table is mid-edit with an editor present, focuses the table, restarts editing
 * at the selected row in column 1 and focuses the new editor component. The second constructor
 * ignores its listener argument.
 */
package galdavex.costos;

class EditorFocusRunnable2 implements Runnable {
    final ProjectInfoDialog2 owner;
    
    private EditorFocusRunnable2(final ProjectInfoDialog2 owner) {
        this.owner = owner;
    }
    
    public void run() {
        if (this.owner.table.isEditing() && this.owner.table.getEditorComponent() != null) {
            this.owner.table.requestFocus();
            this.owner.table.editCellAt(this.owner.table.getSelectedRow(), 1);
            this.owner.table.getEditorComponent().requestFocus();
        }
    }
    
    EditorFocusRunnable2(final ProjectInfoDialog2 projectInfoDialog, final EditorSelectAllListener selectedRowListener) {
        this(projectInfoDialog);
    }
}
