/*
 * Passes every cell through to the wrapped model except row 4, column 1, which returns the owner
 * dialog's total-units field text, read afresh on each call.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class DetailTotalTableModel extends DelegatingTableModel6 {
    final BoqLaborDialog owner;

    public DetailTotalTableModel(BoqLaborDialog owner, TableModel source,
            ValueCellEditor amountEditor) {
        super(owner, source);
        this.owner = owner;
    }

    // Overridden methods
    public Object getValueAt(int row, int column) {
        if (row == 4 && column == 1)
            return owner.totalUnitsField.getText();

        return delegate.getValueAt(row, column);
    }
}
