/*
 * Marks the MaterialDialog dirty when the selected row's column-1 value, as a string, differs from
 * the cell editor's saved type.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowListener2 implements ActionListener
{
    final MaterialDialog owner;
    
    SelectedRowListener2(final MaterialDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent e) {
        final int selectedRow = this.owner.table.getSelectedRow();
        // Skips when nothing is selected (-1) or the table row lies beyond the controller's row
        // count.
        if (selectedRow >= 0 && selectedRow < this.owner.controller.getRowCount()) {
            if (!this.owner.controller.getValueAt(selectedRow, 1).toString().equals(this.owner.cellEditor.getSavedType())) {
                this.owner.setDirty(true);
            }
        }
    }
}
