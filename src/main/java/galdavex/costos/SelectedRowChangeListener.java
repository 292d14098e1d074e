package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowChangeListener
   implements ActionListener {

   final MaterialDialog owner;
   
   SelectedRowChangeListener(MaterialDialog dialog) {
      owner = dialog;
      }
   
   public void actionPerformed( ActionEvent evt ) {
      int r = owner.table.getSelectedRow();
      if (r < 0 || r >= owner.controller.getRowCount()) return;
   
      // Mark the dialog as modified when the row value differs from the editor's value
      if (!owner.controller.getValueAt(r,1).toString().equals(owner.cellEditor.getSavedProject())) {
         owner.setDirty(true);
         }
      }
   }
