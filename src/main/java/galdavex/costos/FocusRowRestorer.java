/*
 * Focus listener for the labor table panel that, when multi-select mode is on, puts the table back
 * to single selection on focus and reselects one row before calling the panel's onFocus.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

final class FocusRowRestorer implements FocusListener {
    final LaborTablePanel panel;

    FocusRowRestorer(LaborTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent event) {
        if (panel.multiSelect) {
            // Nothing is done while the panel is hidden or empty, because selecting a row in an
            // empty table would fail.
            if (!panel.isShowing() || panel.tableModel.getDataVector().size() == 0) {
                return;
            }

            int selectedRow = panel.table.getSelectedRow();
            panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if (selectedRow != -1) {
                panel.table.setRowSelectionInterval(selectedRow, selectedRow);
                if (Settings.total != 0) {
                    panel.table.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
                }
            } else {
                // With no row selected, the panel's stored anchor row is selected instead.
                panel.table.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
            }
            panel.onFocus();
        }
    }

    @Override
    public void focusLost(FocusEvent event) {
    }
}
