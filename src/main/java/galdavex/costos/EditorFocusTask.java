/*
 * When the dialog's table is mid-edit with an editor present, focuses the table, restarts editing
 * at the selected row in column 1 and focuses the new editor component. The second constructor
 * ignores its handler argument.
 */
package galdavex.costos;

class EditorFocusTask implements Runnable {
    final EquipmentItemDialog owner;
    
    private EditorFocusTask(final EquipmentItemDialog owner) {
        this.owner = owner;
    }
    
    public void run() {
        if (this.owner.table.isEditing() && this.owner.table.getEditorComponent() != null) {
            this.owner.table.requestFocus();
            this.owner.table.editCellAt(this.owner.table.getSelectedRow(), 1);
            this.owner.table.getEditorComponent().requestFocus();
        }
    }
    
    EditorFocusTask(final EquipmentItemDialog equipmentItemDialog, final TableMouseHandler2 tableMouseHandler2) {
        this(equipmentItemDialog);
    }
}
