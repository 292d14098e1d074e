/*
 * Wraps a table model for a ProjectInfoDialog through ColumnLockTableModel2 and answers getValueAt
 * by reading the same cell directly from the wrapped model field.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

// Referenced classes of package galdavex.costos:
//            ColumnLockTableModel2, ProjectInfoDialog, TextCellEditor2

class ForwardingTableModel3 extends ColumnLockTableModel2
{
    public ForwardingTableModel3(ProjectInfoDialog projectinfodialog, TableModel tablemodel, TextCellEditor2 textcelleditor2)
    {
        super(projectinfodialog, tablemodel);
        dialog = projectinfodialog;
    }

    @Override
    public Object getValueAt(int i, int j)
    {
        return model.getValueAt(i, j);
    }

    final ProjectInfoDialog dialog;
}
