/*
 * Re-applies a single-row selection on the ProjectListPanel's table when it gains focus, then
 * calls onFocus; losing focus does nothing.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

/**
 * Focus listener for the list table. When the table regains focus,
 * the row selection is restored.
 */
final class TableFocusListener3
        implements FocusListener {

    /**
     * Acts only in pendingMode, while the panel is showing and holds rows. The current row is kept
     * unless AbstractCostDialog.modified is set or no row is selected; in either of those cases
     * lastSelectedRow is selected instead.
     */
    public void focusGained(FocusEvent focusevent) {
        if (!owner.pendingMode) {
            return;
        }
        if (!owner.isShowing() || owner.tableModel.getDataVector().size() == 0) {
            return;
        }
        int i = owner.table.getSelectedRow();
        // Switching to single selection first makes each interval set below select exactly one
        // row.
        owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (i != -1) {
            owner.table.setRowSelectionInterval(i, i);
            if (AbstractCostDialog.modified) {
                owner.table.setRowSelectionInterval(owner.lastSelectedRow, owner.lastSelectedRow);
            }
        } else {
            owner.table.setRowSelectionInterval(owner.lastSelectedRow, owner.lastSelectedRow);
        }
        owner.onFocus();
    }

    public void focusLost(FocusEvent focusevent) {
    }

    final ProjectListPanel owner;

    TableFocusListener3(ProjectListPanel projectlistpanel) {
        owner = projectlistpanel;
    }
}
