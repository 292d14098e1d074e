/*
 * Runnable that acts only when the material table is already editing: it refocuses the table,
 * restarts editing at the selected row's column 1, and gives keyboard focus to the editor
 * component.
 */
package galdavex.costos;

class EditorFocusTask2
  implements Runnable
{
  final MaterialEditDialog dialog;
  
  private EditorFocusTask2(MaterialEditDialog matdialog)
  {
    this.dialog = matdialog;
  }
  
  public void run()
  {
    if ((this.dialog.table.isEditing()) && (this.dialog.table.getEditorComponent() != null))
    {
      this.dialog.table.requestFocus();
      this.dialog.table.editCellAt(this.dialog.table.getSelectedRow(), 1);
      this.dialog.table.getEditorComponent().requestFocus();
    }
  }
  
  EditorFocusTask2(MaterialEditDialog matdialog, EditorActivationListener2 editoractivationlistener2)
  {
    this(matdialog);
  }
}
