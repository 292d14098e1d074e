/*
 * On an action, compares the selected row's column-1 value with the detail editor's saved unit and
 * marks the owner dirty when they differ.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableSelectionListener2 implements ActionListener {
  final ItemAdder owner;
  
  TableSelectionListener2(ItemAdder owner) { this.owner = owner; }

  public void actionPerformed(ActionEvent event)
  {
    int i = this.owner.table.getSelectedRow();
    // Skips having no selection (-1) or an index past the model's rows.
    if ((i < 0) || (i >= this.owner.costModel.getRowCount())) {
      return;
    }
    String str = this.owner.costModel.getValueAt(i, 1).toString();
    if (!str.equals(this.owner.detailEditor.getSavedUnit())) {
      this.owner.updateDirtyState(true);
    }
  }
}
