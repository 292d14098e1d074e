/*
 * On an action, marks the dialog dirty when the selected row's column-1 value differs from the
 * detail editor's saved status.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowValueChangeListener
  implements ActionListener
{
  final ItemAdder dialog;
  
  RowValueChangeListener(ItemAdder boqitemeditdialog)
  {
    this.dialog = boqitemeditdialog;
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    int i = this.dialog.table.getSelectedRow();
    // No selection (-1) and rows past the model's end are ignored.
    if ((i < 0) || (i >= this.dialog.costModel.getRowCount())) {
      return;
    }
    if (!this.dialog.costModel.getValueAt(i, 1).toString().equals(this.dialog.detailEditor.getSavedStatus())) {
      this.dialog.updateDirtyState(true);
    }
  }
}
