/*
 * Handles mouse events on EquipmentEditDialog's table. A release selects all text of an active
 * text cell editor, and a click on row 7, column 1 opens that cell's editor and prepares it for
 * typing.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableCellMouseListener2 extends MouseAdapter 
{
    final EquipmentEditDialog outer;
    TableCellMouseListener2(EquipmentEditDialog me) {outer = me;}

    public void mouseReleased(MouseEvent e) 
    {
        ReorderLockTable table = outer.table;

        if (e.getClickCount() >= 1) 
        {
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();

            // getEditorComponent is null when no cell is being edited, so this check also skips
            // the non-editing case.
            if (table.getEditorComponent() instanceof JTextComponent) 
            {
                table.requestFocus();
                table.getEditorComponent().requestFocus();
                ((JTextComponent) table.getEditorComponent()).selectAll();
            }
        }
    }

    public void mouseClicked(MouseEvent e) 
    {
        if (e.getClickCount() >= 1) 
        {
            outer.table.requestFocus();
            int row = outer.table.getSelectedRow();
            int column = outer.table.getSelectedColumn();
            // Only this cell gets the extra handling; the row and column come from the current
            // table selection, not from the click point.
            if (row == 7 && column == 1) 
            {
                int col = 1;
                Rectangle cellRect = outer.table.getCellRect(row, col, true);
                outer.table.scrollRectToVisible(cellRect);
                outer.table.setColumnSelectionInterval(col, col);
                // editCellAt starts editing before the editor component is read; if that editor is
                // an EquipmentSearchPanel, it is focused and its content selected so new input
                // replaces it.
                outer.table.editCellAt(row, col);
                if (outer.table.getEditorComponent() instanceof EquipmentSearchPanel) 
                {
                    EquipmentSearchPanel comboEditor = (EquipmentSearchPanel) outer.table.getEditorComponent();
                    comboEditor.requestFocus();
                    comboEditor.selectAll();
                    comboEditor.repaint();
                }
            }
        }
    }
}
