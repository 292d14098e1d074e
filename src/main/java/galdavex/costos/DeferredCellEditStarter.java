/*
 * Runnable that, while the owner's table is editing and has an editor component, restarts editing
 * in column 1 of the selected row and moves keyboard focus into that editor.
 */
package galdavex.costos;

class DeferredCellEditStarter
  implements Runnable
{
  final SubcontractorItemAdder owner;

  DeferredCellEditStarter(SubcontractorItemAdder parent)
  {
    this.owner = parent;
  }

  @Override
  public void run()
  {
    if ((this.owner.table.isEditing()) && 
      (this.owner.table.getEditorComponent() != null)) {
      this.owner.table.requestFocus();

      this.owner.table.editCellAt(this.owner.table.getSelectedRow(), 1);

      this.owner.table.getEditorComponent().requestFocus();
    }
  }
}
