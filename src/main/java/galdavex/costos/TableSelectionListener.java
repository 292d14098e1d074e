/*
 * Marks the owning SubcontractorDialog2 modified when the selected row's column 1 text differs
 * from the field editor's category value.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableSelectionListener implements ActionListener{
    final SubcontractorDialog2 owner;
    TableSelectionListener(SubcontractorDialog2 dialog) {
        this.owner = dialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        int selectedRow = owner.itemTable.getSelectedRow();
        // A selection of -1, or one past the model's rows, ends the handler without changes.
        if(selectedRow < 0 || selectedRow >= owner.model.getRowCount()) {
            return;
        }
        if(!owner.model.getValueAt(selectedRow, 1).toString().equals(owner.fieldEditor.getCategoryValue())) {
            owner.setModified(true);
        }
    }
}
