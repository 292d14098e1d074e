package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** When the filter dialog opens, starts editing the first row's value and hooks the key listener on its editor. Sibling of TableWindowOpenListener2. */
final class InitialFocusListener2 extends WindowAdapter {
    final FilterEditorDialog2 dialog;

    InitialFocusListener2(final FilterEditorDialog2 dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent evt) {
        dialog.table.setRowSelectionInterval(0, 0);
        dialog.table.editCellAt(0, 1);
        dialog.table.getEditorComponent().requestFocus();
        dialog.addKeyListenerOnce();
    }
}
