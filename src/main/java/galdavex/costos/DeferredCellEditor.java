package galdavex.costos;

//A TableEditor starter class
class DeferredCellEditor implements Runnable {
  final SupplierDialog owner;

  private DeferredCellEditor (SupplierDialog xthis) {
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

  DeferredCellEditor (SupplierDialog xthis, TableEditStarter tableeditstarter) {
    this(xthis);
  }
}
