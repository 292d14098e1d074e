/*
 * Key listener for a MaterialItemDialog. On each key release it moves focus to totalUnitsField
 * and, when the cell editor's value differs from the controller's column-1 value for the selected
 * row, calls onSecondaryToggled(true).
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RowChangeKeyAdapter extends KeyAdapter {

    final MaterialItemDialog owner;


    RowChangeKeyAdapter(MaterialItemDialog dialog) {
        super();
        owner = dialog;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        int row = owner.table.getSelectedRow();
        owner.totalUnitsField.requestFocus();
        java.lang.Object value = owner.controller.getValueAt(row, 1);
        if(!value.equals(((TableValueEditor)owner.cellEditor).getValue()))
            owner.onSecondaryToggled(true);
    }
}
