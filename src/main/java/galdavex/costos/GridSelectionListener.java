package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Marks the dialog dirty when the selected row's value differs from the editor text.
 * @see galdavex.costos.ConsumableDialog2
 */
final class GridSelectionListener implements ActionListener {

    final ConsumableDialog2 this$0;
    
    GridSelectionListener(ConsumableDialog2 dialog) {
        this$0 = dialog;
    }
    public void actionPerformed(ActionEvent e) {
        
        int rowId = this$0.table.getSelectedRow();
        if (rowId < 0 || rowId >= this$0.contentPanel.getRowCount()) {
            return;
        }
        if (!this$0.contentPanel.getValueAt(rowId, 1).toString().equals(this$0.cellEditor.getSavedProjectValue())) {
            this$0.setDirty(true);
        }
    }
}
