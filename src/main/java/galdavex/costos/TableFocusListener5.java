package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** 
 * Restores the table's row selection when it gains focus.
 * @see galdavex.costos.MaterialListPanel
 */
final class TableFocusListener5 implements FocusListener {
    
    final MaterialListPanel this$0;
    
    TableFocusListener5(MaterialListPanel panel) {
        this$0 = panel;
    }
    
    public void focusGained(FocusEvent e) {
        
        if (!this$0.bulkMode) {
            return;
        }
        if (this$0.isShowing()) {
            if (this$0.tableModel.getDataVector().size() == 0) {
                return;    // empty table
            }
            int selectedRow = this$0.table.getSelectedRow();
            this$0.table.setSelectionMode(0);
            if (selectedRow != -1) {
                this$0.table.setRowSelectionInterval(selectedRow, selectedRow);
                if (AbstractDialog.confirmed) {
                    this$0.table.setRowSelectionInterval(this$0.fallbackRow, this$0.fallbackRow);
                }
            } else {
                this$0.table.setRowSelectionInterval(this$0.fallbackRow, this$0.fallbackRow);
            }
            this$0.onFocus();
        }
    }

    public void focusLost(FocusEvent e) {}
}
