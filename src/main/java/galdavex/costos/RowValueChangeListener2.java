/*
 * Marks the material dialog's title as changed when the value in column 1 of the selected row no
 * longer matches the type saved by the dialog's cell editor.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowValueChangeListener2 implements ActionListener {

    final AssemblyMaterialDialog dialog;

    RowValueChangeListener2(AssemblyMaterialDialog materialDialog) {
        dialog = materialDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int i = dialog.table.getSelectedRow();
        if (i < 0 || i >= dialog.controller.getRowCount()) {
            return;
        }
        String s = dialog.controller.getValueAt(i, 1).toString();
        // The cast requires the dialog's cell editor to be a CostTableCellEditor; otherwise
        // ClassCastException is thrown.
        String s1 = (String) ((CostTableCellEditor) dialog.cellEditor).getSavedType();
        // This listener only sets the changed state and never clears it; equal values leave the
        // title as it is.
        if (!s.equals(s1)) {
            dialog.updateTitle(true);
        }
    }
}
