/*
 * Action listener that marks the SupplierDialog dirty when the selected row's column 1 text
 * differs from the digit value its cell editor saved.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowActionListener implements ActionListener {
    final SupplierDialog owner;
    
    SelectedRowActionListener(final SupplierDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        final int row = this.owner.table.getSelectedRow();
        // No selection (-1), or a row at or past the model's count, leaves the dirty flag
        // untouched.
        if (row < 0 || row >= this.owner.content.getRowCount()) {
            return;
        }
        if (! this.owner.content.getValueAt(row, 1).toString().equals(this.owner.cellEditor.getSavedDigitValue())) {
            this.owner.setDirty(true);
        }
    }
}
