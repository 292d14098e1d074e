package galdavex.costos;

/** 
 * Forces focus onto cell editor.
 * @see galdavex.costos.GroupCodeFrame
 */
class CellEditorFocusTask2 implements Runnable {
    
    final GroupCodeFrame this$0;
    
    private CellEditorFocusTask2(GroupCodeFrame frame) {
        this$0 = frame;
    }
    public void run() {
        
        if (this$0.table.isEditing() && this$0.table.getEditorComponent() != null) {
            this$0.table.requestFocus();
            this$0.table.editCellAt(this$0.table.getSelectedRow(), 1);
            this$0.table.getEditorComponent().requestFocus();
        }
    }

    CellEditorFocusTask2(GroupCodeFrame frame, 
            CellFocusListener listener) {
        this(frame);
    }
}
