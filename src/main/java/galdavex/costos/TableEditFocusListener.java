/*
 * When the dialog's window first opens, selects the table cell at row 0, column 1, starts editing
 * it, and gives the editor focus, so the user can type at once.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TableEditFocusListener extends WindowAdapter {
    final LaborTableDialog dialog;

    TableEditFocusListener(LaborTableDialog d) {
        dialog = d;
    }

    public void windowOpened(WindowEvent we) {
        // The table needs at least one row and two columns here, because selecting row 0 of an
        // empty table throws.
        dialog.table.setRowSelectionInterval(0, 0);
        dialog.table.setColumnSelectionInterval(1, 1);
        dialog.table.setEditingColumn(1);
        dialog.table.setEditingRow(0);
        dialog.table.editCellAt(0, 1);
        // editCellAt must run first, since getEditorComponent stays null until an edit has
        // started.
        dialog.table.getEditorComponent().requestFocus();
    }
}
