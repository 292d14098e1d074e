package galdavex.costos;

class FocusEditorTask implements Runnable {

    final BoqItemEditDialog owner;

    private FocusEditorTask(BoqItemEditDialog boqitemeditdialog) {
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

    FocusEditorTask(BoqItemEditDialog boqitemeditdialog,
            TableEditActivator tableeditactivator1) {
        this(boqitemeditdialog);
    }
}
