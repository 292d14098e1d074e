package galdavex.costos;

/**
 * Puts the focus back into the cell being edited in the BOQ labour dialog.
 * Sibling of TableEditorFocusTask (BoqConsumableEditDialog).
 */
class TableEditorFocusTask2 implements Runnable {
    final BoqLaborDialog parent;

    TableEditorFocusTask2(BoqLaborDialog parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.table.isEditing() && parent.table.getEditorComponent() != null) {
            parent.table.requestFocus();
            parent.table.editCellAt(parent.table.getSelectedRow(), 1);
            parent.table.getEditorComponent().requestFocus();
        }
    }
}
