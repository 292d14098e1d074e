package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Starts editing the first value of the BOQ item dialog when it opens.
 * Sibling of InitialCellEditListener.
 */
final class EditorFocusListener extends WindowAdapter {
    final BoqItemDialog dialog;

    EditorFocusListener(BoqItemDialog boqItemDialog) {
        dialog = boqItemDialog;
    }

    public void windowOpened(WindowEvent windowevent) {
        dialog.itemTable.setRowSelectionInterval(0, 0);
        dialog.itemTable.setColumnSelectionInterval(1, 1);
        dialog.itemTable.setEditingColumn(1);
        dialog.itemTable.setEditingRow(0);
        dialog.itemTable.editCellAt(0, 1);
        dialog.itemTable.getEditorComponent().requestFocus();
    }
}
