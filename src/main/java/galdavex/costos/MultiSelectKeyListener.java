package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class MultiSelectKeyListener extends KeyAdapter {
   final ConsumableTablePanel owner;

   MultiSelectKeyListener(ConsumableTablePanel owner) {
      this.owner = owner;
   }

   public void keyPressed(KeyEvent e) {
      if(owner.isShowing() && owner.tableModel.getDataVector().size() != 0) {
         if(e.getKeyCode() == 17 && !owner.copyMode) {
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
            owner.table.setSelectionMode(2);
            owner.copyMode = true;
            owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
            owner.owner.setCursor(new Cursor(12));
            owner.selectedTable = owner.getSelectedTable();
         }

      }
   }

   public void keyReleased(KeyEvent e) {
      if(owner.isShowing() && owner.tableModel.getDataVector().size() != 0) {
         if(e.getKeyCode() == 17) {
            int row = owner.table.getSelectedRow();
            owner.table.setSelectionMode(0);
            if(row != -1) {
               owner.table.setRowSelectionInterval(row, row);
               if(OwnedDialogBase.exitCode != 0) {
                  owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
               }
            } else {
               owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
            }

            owner.onFocus();
         }

      }
   }
}
