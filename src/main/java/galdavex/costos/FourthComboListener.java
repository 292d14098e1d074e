/*
 * When a valid row is selected, compares column 1 of the cost model with the detail editor's saved
 * level and flags the adder dirty on a difference. No selection does nothing, and the flag is
 * never cleared here.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FourthComboListener implements ActionListener
{

    final ItemAdder nonFinal;

    FourthComboListener(ItemAdder currencyFielAdapter)
    {
        nonFinal = currencyFielAdapter;
    }

    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        int rowSel = nonFinal.table.getSelectedRow();
        if(rowSel < 0 || rowSel >= nonFinal.costModel.getRowCount())
            return;
        if(!nonFinal.costModel.getValueAt(rowSel, 1).toString().equals(nonFinal.detailEditor.getSavedLevel()))
            nonFinal.updateDirtyState(true);
    }
}
