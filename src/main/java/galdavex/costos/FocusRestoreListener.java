/*
 * Restores single-row selection in the owning BoqItemPanel's item table when it gains focus while
 * in multiSelectMode, showing and holding rows, then calls onFocus.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

final class FocusRestoreListener implements FocusListener {
   final BoqItemPanel owner;




   FocusRestoreListener(BoqItemPanel panel) {
      this.owner = panel;
   }

    public void focusGained(FocusEvent event) {
      if(this.owner.multiSelectMode) {
         if(this.owner.isShowing()) {
            if(this.owner.tableModel.getDataVector().size() != 0) {
               int selectedRow = this.owner.itemTable.getSelectedRow();
               this.owner.itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
               // getSelectedRow returns the lowest selected index, so a selection of rows 2 to 5
               // collapses to row 2; with nothing selected, anchorRow is selected instead.
               if(selectedRow != -1) {
                  this.owner.itemTable.setRowSelectionInterval(selectedRow, selectedRow);
                  if(BoqItemPanel.bypassFlag) {
                     this.owner.itemTable.setRowSelectionInterval(this.owner.anchorRow, this.owner.anchorRow);
                  }
               } else {
                  this.owner.itemTable.setRowSelectionInterval(this.owner.anchorRow, this.owner.anchorRow);
               }

               this.owner.onFocus();
            }
         }
      }
   }

    /**
     * Losing focus needs no action; selection is only adjusted when focus is gained.
     */
    public void focusLost(FocusEvent event) {
   }
}
