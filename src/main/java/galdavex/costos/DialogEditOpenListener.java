/*
 * When the GekCodeDialog window first opens, selects row 0, column 1 of its table, starts editing
 * that cell and focuses the editor so typing goes straight into it.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogEditOpenListener extends WindowAdapter {

  final GekCodeDialog owner;

  DialogEditOpenListener(GekCodeDialog gekCodeDialog) {
    super();
    owner = gekCodeDialog;
  }

  @Override
  public void windowOpened(WindowEvent windowevent) {
    owner.table.setRowSelectionInterval(0, 0);
    owner.table.setColumnSelectionInterval(1, 1);
    owner.table.setEditingColumn(1);
    owner.table.setEditingRow(0);
    owner.table.editCellAt(0, 1);
    owner.table.getEditorComponent().requestFocus();
  }
}
