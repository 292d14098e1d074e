package galdavex.costos;

/**
 * Puts the focus back into the cell editor of the owner's table.
 */
class CellEditorFocuser implements Runnable {

  final MaterialDialog owner;

  CellEditorFocuser(MaterialDialog owner) {
    this.owner = owner;
  }

/**
 * If the table is editing, restarts editing of the second column of the
 * selected row and focuses the editor component.
 */
@Override
public void run() {
  if (owner.table.isEditing()) {
    if (owner.table.getEditorComponent() != null) {
        owner.table.requestFocus();
        owner.table.editCellAt(owner.table.getSelectedRow(), 1);
        owner.table.getEditorComponent().requestFocus();
      }
    }
  }

}
