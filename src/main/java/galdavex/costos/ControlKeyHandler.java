/*
 * Key handler that lets the supplier table select several rows while Ctrl is held. Pressing Ctrl
 * stores an anchor row, marks the panel dirty, disables most actions but delete and refresh,
 * switches to multiple selection and copies the selected supplier. Releasing Ctrl goes back to
 * single selection on the current row, or on the anchor row if none is selected, and calls
 * onFocus. Both events are ignored while the panel is hidden or has no rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;

/**
 * Keyboard event handler for switching to multi-selection mode.
 * @see KeyAdapter
 */
final class ControlKeyHandler extends KeyAdapter {

     // Enclosing instance
        final SupplierPanel panel;

        ControlKeyHandler(SupplierPanel panel) {
            super();
            this.panel = panel;
        }
        public void keyPressed(KeyEvent e) {
            if (!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
                return;
            if (e.getKeyCode() == KeyEvent.VK_CONTROL && !panel.multiSelect) {
                // With no selection, getSelectedRow gives -1, so the anchor falls back to row 0.
                panel.anchorRow = Math.max(panel.table.getSelectedRow(), 0);
                panel.dirty = true; // For the purposes of the multi-select process
                panel.detailPanel.refreshTab();
                // The navigation toolbar is set to match the buttons below, so only delete and
                // refresh stay usable during multi-select.
                NavigationToolBar.getInstance(panel.owner).setNavigationEnabled(false, false, false, true, false, false);
                panel.addButton.setEnabled(false);
                panel.editButton.setEnabled(false);
                panel.deleteButton.setEnabled(true);
                panel.clearButton.setEnabled(false);
                    panel.refreshButton.setEnabled(true);
                panel.filterButton.setEnabled(false);
                panel.viewButton.setEnabled(false);
                panel.toolbarListener.setButtonsEnabled(false, false);

                // The mode is switched before the anchor row is selected, so Ctrl+clicks after
                // this add to the selection.
                panel.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                panel.multiSelect = true;
                panel.table.setRowSelectionInterval(panel.anchorRow,panel.anchorRow);
                panel.owner.setCursor(new Cursor(java.awt.Cursor.HAND_CURSOR));
                // The supplier is copied once here, at the start of multi-select, and the copy is
                // kept in clipboardSupplier.
                panel.clipboardSupplier = panel.copySelectedSupplier();
          }
        }
        public void keyReleased(KeyEvent e) {
            if (!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
                return;
            if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                // The selected row is read before the mode changes, so the row the user last
                // picked is the one kept.
                int currRow = panel.table.getSelectedRow();
                panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                // If nothing is selected when Ctrl is released, the row stored on key press is
                // selected again.
                if (currRow != -1) {
                    panel.table.setRowSelectionInterval(currRow,currRow);
                        if (panel.unusedFlag != 0) {
                            panel.table.setRowSelectionInterval(panel.anchorRow,panel.anchorRow);
                        }
                }
                else {
                    panel.table.setRowSelectionInterval(panel.anchorRow,panel.anchorRow);
                }
                panel.onFocus();
            }
        }
}
