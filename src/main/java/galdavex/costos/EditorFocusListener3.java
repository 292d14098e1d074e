/*
 * When the salary panel's table gains focus during editing, it selects a row and tells the
 * controller. It selects the row that was already selected, or the panel's default row if none
 * was. It then scrolls the row into view. Nothing happens when the panel is not editing, not
 * showing, or has no rows.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

final class EditorFocusListener3 implements FocusListener
{
    final SalaryPanel panel;

    EditorFocusListener3(SalaryPanel panel)
    {
        this.panel = panel;
    }
    
    /* WHEN ENTERING THE TABLE: */
    /* select a row, notify the controller and scroll to the previously selected row. */
    @Override
    public void focusGained(FocusEvent e)
    {
        if (panel.editing)
        {
            if (panel.isShowing())
            {
                /* if no rows exist, don't need to select anything. */
                if (panel.tableModel.getDataVector().size() == 0)
                {
                    return;
                }
    
                int tableRow = panel.table.getSelectedRow();
                // Single selection mode makes the setRowSelectionInterval calls below leave
                // exactly one row selected.
                panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                
                if (tableRow != -1)
                {
                    // keep the existing selection
                    panel.table.setRowSelectionInterval(tableRow, tableRow);
                    if (ReportPanel.suppressEvents)
                    {
                        // With the static suppressEvents flag set, the default row replaces the
                        // existing selection. tableRow still holds the earlier row, so the scroll
                        // below goes to that row.
                        panel.table.setRowSelectionInterval(panel.defaultRow, panel.defaultRow);
                    }
                }
                else
                {
                    // select the default row
                    panel.table.setRowSelectionInterval( panel.defaultRow, panel.defaultRow);
                    tableRow = panel.defaultRow;
                }
                
                // The controller is called only after a row is selected, and before the scroll.
                panel.controller.onFocus();
                Rectangle r = panel.table.getCellRect(tableRow, panel.table.getSelectedColumn(), true);
                panel.table.scrollRectToVisible(r);
            }
        }
    }
    
    @Override
    public void focusLost(FocusEvent e)
    {
    }
}
