/*
 * On an action, compares the column 1 value of the selected row with the cell editor's saved type
 * value and marks the dialog dirty when they differ; it never clears the dirty flag.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionChangeListener6 implements ActionListener {

  final ConsumableDialog2 owner;
  
  SelectionChangeListener6(ConsumableDialog2 consumableDialog2_) {
    
    owner = consumableDialog2_;
    
 }

  public void actionPerformed(ActionEvent e) {
    
    int row = owner.table.getSelectedRow();
    // The row comes from owner.table but is bounds-checked against contentPanel, which is where
    // getValueAt reads it.
    if (row >= 0 && row < owner.contentPanel.getRowCount()) {
      String compare = owner.contentPanel.getValueAt(row, 1).toString();
      boolean diff = !compare.equals(owner.cellEditor.getSavedTypeValue());
      if (diff) {
        owner.setDirty(true);
      }
      
    }
    
  }


}
