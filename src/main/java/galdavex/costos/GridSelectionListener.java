package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Marks the dialog dirty when the selected row's value differs from the editor text.
 * @see galdavex.costos.ConsumableDialog2
 */
final class GridSelectionListener implements ActionListener {

    final ConsumableDialog2 owner;
    
    GridSelectionListener(ConsumableDialog2 dialog) {
        owner = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        
        int rowId = owner.table.getSelectedRow();
        if (rowId < 0 || rowId >= owner.contentPanel.getRowCount()) {
            return;
        }
        if (!owner.contentPanel.getValueAt(rowId, 1).toString().equals(owner.cellEditor.getSavedProjectValue())) {
            owner.setDirty(true);
        }
    }
}
