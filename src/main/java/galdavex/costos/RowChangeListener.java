package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Marks the dialog dirty when the selected row's value differs from the editor text.
 * @see galdavex.costos.ItemAdder
 */
final class RowChangeListener implements ActionListener {
    
    final ItemAdder owner;
    
    RowChangeListener(ItemAdder dialog) {
        owner = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        int rowId = owner.table.getSelectedRow();
        if (rowId < 0 || rowId >= owner.costModel.getRowCount()) {
            return;
        }
        if (!owner.costModel.getValueAt(rowId, 1).toString().equals(owner.detailEditor.getSavedType())) {
            owner.updateDirtyState(true);
        }
    }
}
