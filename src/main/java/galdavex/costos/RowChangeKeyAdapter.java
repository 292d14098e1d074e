package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class RowChangeKeyAdapter extends KeyAdapter {

    final MaterialItemDialog this$0;


    RowChangeKeyAdapter(MaterialItemDialog dialog) {
        super();
        this$0 = dialog;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        int row = this$0.table.getSelectedRow();
        this$0.totalUnitsField.requestFocus();
        java.lang.Object value = this$0.controller.getValueAt(row, 1);
        if(!value.equals(((TableValueEditor)this$0.cellEditor).getValue()))
            this$0.onSecondaryToggled(true);
    }
}
