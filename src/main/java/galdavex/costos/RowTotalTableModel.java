package galdavex.costos;

import javax.swing.table.TableModel;

class RowTotalTableModel extends LockedFirstColumnTableModel {
    final AssemblyItemEditor owner;

    public RowTotalTableModel(AssemblyItemEditor owner, TableModel source,
            CustomCellEditor rateEditor) {
        super(owner, source);
        this.owner = owner;
    }

    // Overridden methods
    public Object getValueAt(int row, int column) {
        if (row == 4 && column == 1)
            return owner.rateEditor.getText();

        return delegate.getValueAt(row, column);
    }
}
