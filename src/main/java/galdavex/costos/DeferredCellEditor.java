package galdavex.costos;

//A TableEditor starter class
class DeferredCellEditor implements Runnable {
  final SecondaryDialog owner;

  private DeferredCellEditor (SecondaryDialog xthis) {
    owner = xthis;
  }

  public void run() {
    if (owner.table.isEditing() && owner.table.getEditorComponent() != null) {
      // The editor component may not exist if the
      //cell editor has already been cancelled.

      owner.table.requestFocus();
      owner.table.editCellAt(owner.table.getSelectedRow(),1);
      owner.table.getEditorComponent().requestFocus();
    }
  }

  DeferredCellEditor (SecondaryDialog xthis, TableEditStarter tableeditstarter) {
    this(xthis);
  }
}
