/*
 * Refocuses an active table edit: if the owner's table is editing, it restarts editing in column 1
 * of the selected row and gives the new editor component focus.
 */
package galdavex.costos;

class FocusEditorTask implements Runnable {

    final ItemAdder owner;

    private FocusEditorTask(ItemAdder boqitemeditdialog) {
        owner = boqitemeditdialog;
    }

    @Override
    public void run() {
        if (owner.table.isEditing() && owner.table.getEditorComponent() != null) {
            owner.table.requestFocus();
            int i = owner.table.getSelectedRow();
            owner.table.editCellAt(i, 1);
            owner.table.getEditorComponent().requestFocus();
        }
    }

    /**
     * The second argument is not used; construction delegates to the private constructor.
     */
    FocusEditorTask(ItemAdder boqitemeditdialog,
            TableEditActivator tableeditactivator1) {
        this(boqitemeditdialog);
    }
}
