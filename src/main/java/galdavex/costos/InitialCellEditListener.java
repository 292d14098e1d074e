/*
 * When the project info dialog first opens, starts editing the cell at row 0, column 1, and
 * focuses its editor so the user can type right away.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InitialCellEditListener extends WindowAdapter {

    public void windowOpened(WindowEvent windowevent) {
        // The table needs a row 0 and a column 1; otherwise this throws IllegalArgumentException.
        dialog.table.setRowSelectionInterval(0, 0);
        dialog.table.setColumnSelectionInterval(1, 1);
        dialog.table.setEditingColumn(1);
        dialog.table.setEditingRow(0);
        dialog.table.editCellAt(0, 1);
        dialog.table.getEditorComponent().requestFocus();
    }

    InitialCellEditListener(ProjectInfoDialog projectinfodialog) {
        dialog = projectinfodialog;
    }

    final ProjectInfoDialog dialog;
}
