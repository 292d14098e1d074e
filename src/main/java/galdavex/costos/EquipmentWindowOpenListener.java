package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that selects the first row and starts editing it
 * when the dialog opens.
 */
final class EquipmentWindowOpenListener extends WindowAdapter {

    EquipmentWindowOpenListener(FilterDialog6 filterdialog6) {
        owner = filterdialog6;
    }

    public void windowOpened(WindowEvent windowevent) {
        owner.table.setRowSelectionInterval(0, 0);
        owner.table.editCellAt(0, 1);
        owner.table.getEditorComponent().requestFocus();
        owner.installEditorKeyListener();
    }

    final FilterDialog6 owner;
}
