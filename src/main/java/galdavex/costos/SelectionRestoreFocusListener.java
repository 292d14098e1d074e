/*
 * Restores a single-row selection when the owner's table regains focus in multi-select mode, then
 * notifies the owner through onFocus. Nothing happens when the owner is not on screen or its model
 * has no rows. Losing focus is ignored.
 */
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
        if (owner.multiSelect == true) {
            // Do not restore if not showing physically or if there
            //    are no rows.
            if (!owner.isShowing() ||
                owner.model.getDataVector().size() == 0) {
                return;
            }
            int row = owner.table.getSelectedRow();
            // Switching to single selection collapses any range. The row kept is the one read just
            // before, which is the lowest selected index; with rows 2 to 5 selected, row 2
            // remains.
            owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if (row != -1) {
                owner.table.setRowSelectionInterval(row, row);
                // A nonzero ValueEntryPanel.skipFlag replaces the kept row with defaultRow, as
                // happens when nothing was selected.
                if (ValueEntryPanel.skipFlag != 0) {
                    owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
                }
            } else {
                owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
            }
            owner.onFocus();
        }
    }
	public void focusLost(FocusEvent e) {}
}
