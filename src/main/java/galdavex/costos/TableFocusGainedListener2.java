/*
 * On focus gain while the group code panel is in multi-select mode, switches its table back to
 * single selection, keeps one row selected and calls the panel's onFocus. Focus loss is ignored.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

final class TableFocusGainedListener2 implements FocusListener
{
    final GroupCodePanel owner;

    TableFocusGainedListener2(GroupCodePanel s)
    {
        super();

        owner = s;
    }

    public void focusGained(FocusEvent e)
    {
        if(owner.multiSelect == true)
        {
            // Nothing happens while the panel is hidden or has no rows.
            if(!owner.isShowing() || owner.tableModel.getDataVector().size() == 0)
            {
                return;
            }
    
            int row = owner.table.getSelectedRow();
    
            owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
            if(row != -1)
            {
                owner.table.setRowSelectionInterval(row, row);
                // A non-zero CellEditorPanel.flag replaces the current row with anchorRow.
                if(CellEditorPanel.flag != 0)
                {
                    owner.table.setRowSelectionInterval(owner.anchorRow, owner.anchorRow);
                }
            }
            else
            {
                // With no selection, anchorRow is selected, so it must be a valid row index.
                owner.table.setRowSelectionInterval(owner.anchorRow, owner.anchorRow);
            }
    
            owner.onFocus();
        }
    }
    
    public void focusLost(FocusEvent e) {}
}
