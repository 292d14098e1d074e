/*
 * Runnable that, while the frame's table is editing, refocuses the table, restarts editing in
 * column 1 of the selected row and gives keyboard focus to the editor component.
 */
package galdavex.costos;

/** 
 * Forces focus onto cell editor.
 * @see galdavex.costos.GroupCodeFrame
 */
class CellEditorFocusTask2 implements Runnable {
    
    final GroupCodeFrame owner;
    
    private CellEditorFocusTask2(GroupCodeFrame frame) {
        owner = frame;
    }
    public void run() {
        
        if (owner.table.isEditing() && owner.table.getEditorComponent() != null) {
            owner.table.requestFocus();
            // Editing resumes in column 1 whichever column was being edited.
            owner.table.editCellAt(owner.table.getSelectedRow(), 1);
            owner.table.getEditorComponent().requestFocus();
        }
    }

    CellEditorFocusTask2(GroupCodeFrame frame, 
            CellFocusListener listener) {
        this(frame);
    }
}
