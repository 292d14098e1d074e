/*
 * On the SupplierTableDialog's first opening, puts row 0, column 1 of its table into edit mode and
 * gives the editor focus, so the user can type into that cell immediately.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameEditOpenListener extends WindowAdapter {

  final SupplierTableDialog owner;

  FrameEditOpenListener(SupplierTableDialog supplierTableDialog) {
    super();
    owner = supplierTableDialog;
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
