/*
 * Table model that serves row 2, column 1 from the combo editor's current selection while the
 * owner's showDetails is set, and reads every other cell from the wrapped model.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboColumnTableModel2 extends ItemTableModel
{
    private CostTableCellEditor comboSource; // supplies the combo shown in row 2
    final AssemblyMaterialDialog outer;

    public ComboColumnTableModel2(AssemblyMaterialDialog parent, TableModel m, CostTableCellEditor source)
    {
        super(parent, m);
        outer = parent; // owner reference
        comboSource = source;
    }

    @Override
    public Object getValueAt(int row, int col)
    { // table cell value provider
        // When showDetails is false, row 2 comes from the delegate like any other row.
        if (outer.showDetails && row == 2 && col == 1)
            return comboSource.getTypeCombo().getSelectedItem();
        else
            return delegate.getValueAt(row, col);
    }
}
