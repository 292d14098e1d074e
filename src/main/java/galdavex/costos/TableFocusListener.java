/*
 * On focus gain, acts only when the assembly panel is in multi-select mode, is showing and has at
 * least one row. It switches the table back to single selection, reselects one row and then calls
 * the panel's onFocus.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

/** 
 * Restores the table's row selection when it gains focus.
 * @see galdavex.costos.AssemblyPanel
 */
final class TableFocusListener implements FocusListener {
    
    final AssemblyPanel owner;
    
    TableFocusListener(AssemblyPanel panel) {
        owner = panel;
    }
    
    public void focusGained(FocusEvent e) {
        
        if (!owner.multiSelect) {
            return;
        }
        if (owner.isShowing()) {
            // Returning on an empty model avoids setRowSelectionInterval, which rejects a row that
            // does not exist.
            if (owner.tableModel.getDataVector().size() == 0) {
                return;    // empty table
            }
            int selectedRow = owner.table.getSelectedRow();
            owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // With no selection, lastRow is selected. Otherwise the first selected row is kept,
            // unless AssemblyPanel.altFlow is nonzero, in which case lastRow replaces it.
            if (selectedRow != -1) {
                owner.table.setRowSelectionInterval(selectedRow, selectedRow);
                if (AssemblyPanel.altFlow != 0) {
                    owner.table.setRowSelectionInterval(owner.lastRow, owner.lastRow);
                }
            } else {
                owner.table.setRowSelectionInterval(owner.lastRow, owner.lastRow);
            }
            owner.onFocus();
        }
    }

    public void focusLost(FocusEvent e) {}
}
