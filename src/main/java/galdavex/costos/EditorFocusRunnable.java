package galdavex.costos;

class EditorFocusRunnable implements Runnable {

    final SubcontractorDialog2 owner;

    private EditorFocusRunnable(SubcontractorDialog2 dialog) {
        owner = dialog;
    }

    @Override
    public void run() {
        // While a cell is being edited, restart editing on column 1 of the
        // selected row and give its editor component the focus.
        if (owner.itemTable.isEditing() && owner.itemTable.getEditorComponent() != null) {
            owner.itemTable.requestFocus();
            owner.itemTable.editCellAt(owner.itemTable.getSelectedRow(), 1);
            owner.itemTable.getEditorComponent().requestFocus();
        }
    }

}
