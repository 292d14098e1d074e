/*
 * When the table gains focus while the panel is in bulk mode, showing, and holding at least one
 * row, it switches the table to single selection and selects one row, then calls owner.onFocus().
 * Losing focus does nothing.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

/** 
 * Restores the table's row selection when it gains focus.
 * @see galdavex.costos.MaterialListPanel
 */
final class TableFocusListener5 implements FocusListener {
    
    final MaterialListPanel owner;
    
    TableFocusListener5(MaterialListPanel panel) {
        owner = panel;
    }
    
    public void focusGained(FocusEvent e) {
        
        // Outside bulk mode, focus gain leaves the selection untouched.
        if (!owner.bulkMode) {
            return;
        }
        if (owner.isShowing()) {
            if (owner.tableModel.getDataVector().size() == 0) {
                return;    // empty table
            }
            int selectedRow = owner.table.getSelectedRow();
            owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The current row is reselected as a single row. fallbackRow is selected instead when
            // no row was selected, or when AbstractDialog.confirmed is set.
            if (selectedRow != -1) {
                owner.table.setRowSelectionInterval(selectedRow, selectedRow);
                if (AbstractDialog.confirmed) {
                    owner.table.setRowSelectionInterval(owner.fallbackRow, owner.fallbackRow);
                }
            } else {
                owner.table.setRowSelectionInterval(owner.fallbackRow, owner.fallbackRow);
            }
            owner.onFocus();
        }
    }

    public void focusLost(FocusEvent e) {}
}
