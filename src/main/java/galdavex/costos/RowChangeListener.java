package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Marks the dialog dirty when the selected row's value differs from the editor text.
 * @see galdavex.costos.ItemAdder
 */
final class RowChangeListener implements ActionListener {
    
    final ItemAdder this$0;
    
    RowChangeListener(ItemAdder dialog) {
        this$0 = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        int rowId = this$0.table.getSelectedRow();
        if (rowId < 0 || rowId >= this$0.costModel.getRowCount()) {
            return;
        }
        if (!this$0.costModel.getValueAt(rowId, 1).toString().equals(this$0.detailEditor.getSavedType())) {
            this$0.updateDirtyState(true);
        }
    }
}
