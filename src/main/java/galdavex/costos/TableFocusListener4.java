/*
 * Acts on focus gain only while the cost table panel is dirty and showing. It restores single
 * selection, calls the controller's onFocus and then scrolls the selected cell into view.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

/**
 * Ends the multiple selection of the expense table when the table gets the
 * focus back. Sibling of EditorFocusListener3 (SalaryPanel).
 */
final class TableFocusListener4 implements FocusListener
{
    final CostTablePanel panel;

    TableFocusListener4(CostTablePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e)
    {
        if (panel.dirty && panel.isShowing())
        {
            // Returning on an empty model avoids setRowSelectionInterval, which rejects a row that
            // does not exist.
            if (panel.tableModel.getDataVector().size() == 0)
            {
                return;
            }
            int tableRow = panel.table.getSelectedRow();
            panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Keeps the first selected row. With no selection it falls back to anchorRow, and
            // tableRow is updated so that the scroll below targets the same row.
            if (tableRow != -1)
            {
                panel.table.setRowSelectionInterval(tableRow, tableRow);
            }
            else
            {
                panel.table.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
                tableRow = panel.anchorRow;
            }
            panel.controller.onFocus();
            Rectangle r = panel.table.getCellRect(tableRow, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(r);
        }
    }

    @Override
    public void focusLost(FocusEvent e)
    {
    }
}
