/*
 * Key listener that switches a labor table to multiple-row selection while Ctrl is held and back
 * to single selection when Ctrl is released. On press it records an anchor row, marks the panel
 * dirty, disables the toolbar and panel buttons except copy and remove, and captures the selected
 * labor; on release it restores single selection and calls the owner's onFocus. Both handlers do
 * nothing while the panel is hidden or the table has no rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlKeyRowSelector extends KeyAdapter {
   final LaborTablePanel owner;

   CtrlKeyRowSelector(LaborTablePanel owner) {
      this.owner = owner;
   }

   @Override
   public void keyPressed(KeyEvent event) {
      if (!this.owner.isShowing() || this.owner.tableModel.getDataVector().size() == 0) {
         return;
      }

      // Holding Ctrl switches the table to multiple-row selection
      if (!(event.getKeyCode() != KeyEvent.VK_CONTROL || this.owner.multiSelect)) {
         // The anchor is the selected row, or row 0 when getSelectedRow reports -1 for no
         // selection.
         this.owner.anchorRow = Math.max(this.owner.table.getSelectedRow(), 0);
         this.owner.dirty = true;
         NavigationToolBar.getInstance(this.owner.host).setNavigationEnabled(false, false, false, true, false, false);
         NavigationToolBar.getInstance(this.owner.host).setFilterEnabled(false, false);
         MainToolBar.getInstance(this.owner.host).setButtonsEnabled(false, false, false);
         this.owner.addButton.setEnabled(false);
         this.owner.editButton.setEnabled(false);
         this.owner.copyButton.setEnabled(true);
         this.owner.loadButton.setEnabled(false);
         this.owner.removeButton.setEnabled(true);
         this.owner.filterButton.setEnabled(false);
         this.owner.viewButton.setEnabled(false);
         this.owner.buttonActionListener.setHeightItemsEnabled(false, false);
         this.owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
         // With multiSelect set, repeated Ctrl presses from key auto-repeat skip this whole block.
         this.owner.multiSelect = true;
         // Multiple selection starts with the anchor row alone selected.
         this.owner.table.setRowSelectionInterval(this.owner.anchorRow, this.owner.anchorRow);
         this.owner.host.setCursor(new Cursor(Cursor.HAND_CURSOR));
         this.owner.copiedLabor = this.owner.getSelectedLabor();
      }

   }

   @Override
   public void keyReleased(KeyEvent event) {
      if (!this.owner.isShowing() || this.owner.tableModel.getDataVector().size() == 0) {
         return;
      }

      if (event.getKeyCode() == KeyEvent.VK_CONTROL) {
         int selectedRow = this.owner.table.getSelectedRow();
         this.owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // With nothing selected the anchor row is reselected, so a row is selected after release
         // either way.
         if (selectedRow != -1) {
            this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            if (Settings.total != 0) {
               this.owner.table.setRowSelectionInterval(this.owner.anchorRow, this.owner.anchorRow);
            }
         } else {
            this.owner.table.setRowSelectionInterval(this.owner.anchorRow, this.owner.anchorRow);
         }

         this.owner.onFocus();
      }

   }
}
