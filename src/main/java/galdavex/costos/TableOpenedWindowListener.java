package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When the filter dialog opens, starts editing the first row's value and hooks the key listener on its editor. Sibling of TableWindowOpenListener2. */
final class TableOpenedWindowListener extends WindowAdapter {
    final FilterEditorDialog4 dialog;

    TableOpenedWindowListener(final FilterEditorDialog4 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent evt) {
        dialog.filterTable.setRowSelectionInterval(0, 0);
        dialog.filterTable.editCellAt(0, 1);
        dialog.filterTable.getEditorComponent().requestFocus();
        dialog.attachKeyListener();
    }
}
