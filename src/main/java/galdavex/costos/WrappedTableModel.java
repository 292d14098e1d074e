/*
 * Column-lock table model for a GroupCodeDialog2 whose reads go straight to the inherited model.
 * All other behaviour comes from ColumnLockTableModel.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class WrappedTableModel extends ColumnLockTableModel {
    final GroupCodeDialog2 owner;

    public WrappedTableModel(GroupCodeDialog2 groupcodedialog2, TableModel tablemodel, TextCellEditor textcelleditor) {
        super(groupcodedialog2, tablemodel);
        owner = groupcodedialog2;
    }

    @Override
    public Object getValueAt(int i, int j) {
        return model.getValueAt(i, j);
    }

}
