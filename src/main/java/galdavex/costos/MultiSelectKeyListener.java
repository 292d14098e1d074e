/*
 * Ctrl key handling for a ConsumableTablePanel that lets the user pick several rows to copy.
 * Pressing Ctrl records a fallback row, turns on copy mode, disables most actions except copy and
 * remove, and allows multiple-interval selection. Releasing Ctrl returns to single selection,
 * keeps one row selected and calls onFocus to restore the panel. Both handlers ignore keys while
 * the panel is hidden or its table is empty.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class MultiSelectKeyListener extends KeyAdapter {
   final ConsumableTablePanel owner;

   MultiSelectKeyListener(ConsumableTablePanel owner) {
      this.owner = owner;
   }

   public void keyPressed(KeyEvent e) {
      if(owner.isShowing() && owner.tableModel.getDataVector().size() != 0) {
         // The copyMode check stops auto-repeat from a held Ctrl key from re-running this setup
         // and moving the fallback row.
         if(e.getKeyCode() == KeyEvent.VK_CONTROL && !owner.copyMode) {
            // With no selection getSelectedRow gives -1, so the fallback becomes row 0.
            owner.defaultRow = Math.max(owner.table.getSelectedRow(), 0);
            owner.dirty = true;
            NavigationToolBar.getInstance(owner.owner).setNavigationEnabled(false, false, false, true, false, false);
            NavigationToolBar.getInstance(owner.owner).setFilterEnabled(false, false);
            MainToolBar.getInstance(owner.owner).setButtonsEnabled(false, false, false);
            owner.addButton.setEnabled(false);
            owner.editButton.setEnabled(false);
            owner.copyButton.setEnabled(true);
            owner.loadButton.setEnabled(false);
            owner.removeButton.setEnabled(true);
            owner.deleteButton.setEnabled(false);
            owner.validateButton.setEnabled(false);
            owner.newAction.setItemsEnabled(false, false);
            owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            owner.copyMode = true;
            owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
            owner.owner.setCursor(new Cursor(Cursor.HAND_CURSOR));
            owner.selectedTable = owner.getSelectedTable();
         }

      }
   }

   public void keyReleased(KeyEvent e) {
      if(owner.isShowing() && owner.tableModel.getDataVector().size() != 0) {
         if(e.getKeyCode() == KeyEvent.VK_CONTROL) {
            // In multiple selection getSelectedRow returns the lowest selected row, which becomes
            // the single selection kept.
            int row = owner.table.getSelectedRow();
            owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if(row != -1) {
               owner.table.setRowSelectionInterval(row, row);
               // A non-zero OwnedDialogBase.exitCode replaces that row with the fallback row
               // recorded when Ctrl was pressed.
               if(OwnedDialogBase.exitCode != 0) {
                  owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
               }
            } else {
               owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
            }

            // onFocus is called on every Ctrl release while the table has rows, whether or not a
            // row was selected.
            owner.onFocus();
         }

      }
   }
}
