package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Marks the dialog as changed when the selected row's value differs
 * from the editor text.
 */
final class SelectionChangeListener3
        implements ActionListener {

    SelectionChangeListener3(MaterialDialog materialdialog) {
        owner = materialdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        int i = owner.table.getSelectedRow();
        if (i < 0 || i >= owner.controller.getRowCount()) {
            return;
        }
        if (!owner.controller.getValueAt(i, 1).toString().equals(owner.cellEditor.getSavedCatalog())) {
            owner.setDirty(true);
        }
    }

    final MaterialDialog owner;
}
