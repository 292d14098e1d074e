/*
 * On each action event, compares the value in column 1 of the selected row with the type value
 * saved by the coordinator's combo cell editor. When they differ, the coordinator is marked
 * modified; when they are equal, the modified flag is left as it was.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

final class RowSelectionActionListener implements ActionListener {
    final CellEditorCoordinator owner;

    RowSelectionActionListener(CellEditorCoordinator coordinator) {
        owner = coordinator;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        int selectedRow = owner.table.getSelectedRow();
        TableModel model = owner.contentPanel;

        // A selection of -1, or a row at or past the model's row count, returns before getValueAt
        // is called.
        if (selectedRow < 0 || selectedRow >= model.getRowCount()) {
            return;
        }

        if (!model.getValueAt(selectedRow, 1).toString().equals((((TableComboCellEditor)owner.cellEditor).getSavedTypeValue()))) {
            // Changed
            owner.setModified(true);
        }

    }
}
