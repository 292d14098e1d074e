/*
 * Table model that, while the owner's extendedLayout is set, serves column 1 of rows 2 to 4 from
 * live components instead of the wrapped model; every other cell comes from the delegate.
 */
package galdavex.costos;

import javax.swing.table.TableModel;

class ComboCellTableModel2 extends CostCodeTableModel
{
    private TableComboCellEditor comboSource; // supplies the combo shown in row 2
    final CellEditorCoordinator outer;

    public ComboCellTableModel2(CellEditorCoordinator parent, TableModel m, TableComboCellEditor source)
    {
        super(parent, m);
        outer = parent; // owner reference
        comboSource = source;
    }

    @Override
    public Object getValueAt(int row, int col)
    { // table cell value provider
        // Row 2 shows the combo's selected item, row 3 the action handler's text and row 4 the
        // mouse handler's field text.
        if (outer.extendedLayout && row == 2 && col == 1)
            return comboSource.getTypeCombo().getSelectedItem();
        else if (outer.extendedLayout && row == 3 && col == 1)
            return outer.actionHandler.getText();
        else if (outer.extendedLayout && row == 4 && col == 1)
            return outer.mouseHandler.getFieldText();
        else
            return delegate.getValueAt(row, col);
    }
}
