package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

final class SelectionRestoreFocusListener implements FocusListener {
    final GekCodeEditorPanel owner;

    SelectionRestoreFocusListener(GekCodeEditorPanel ownerRef) {
        owner = ownerRef;
    }
	public void focusGained(FocusEvent e) {
        if (owner.restoreOnFocus == true) {
            // Do not restore if not showing physically or if there
            //    are no rows.
            if (!owner.isShowing() ||
                owner.tableModel.getDataVector().size() == 0) {
                return;
            }
            int row = owner.table.getSelectedRow();
            owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if (row != -1) {
                owner.table.setRowSelectionInterval(row, row);
                if (ValueEntryPanel.skipFlag != 0) {
                    owner.table.setRowSelectionInterval(owner.savedRow, owner.savedRow);
                }
            } else {
                owner.table.setRowSelectionInterval(owner.savedRow, owner.savedRow);
            }
            owner.afterSelectionRestored();
        }
    }
	public void focusLost(FocusEvent e) {}
}
