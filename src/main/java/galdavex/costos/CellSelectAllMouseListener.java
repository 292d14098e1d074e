/*
 * Makes a mouse release on MaterialItemDialog's table select all text of an active text cell
 * editor, so typing replaces the cell content instead of adding to it.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class CellSelectAllMouseListener extends MouseAdapter 
{
    final MaterialItemDialog outer;
    CellSelectAllMouseListener(MaterialItemDialog yc) {outer = yc;}

    public void mouseReleased(MouseEvent e) 
    {
        ReorderLockTable table = outer.table;

        if (e.getClickCount() >= 1) 
        {
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();

            // getEditorComponent returns null when no cell is being edited, and instanceof is
            // false for null, so this block runs only during text editing.
            if (table.getEditorComponent() instanceof JTextComponent) 
            {
                table.requestFocus();
                table.getEditorComponent().requestFocus();
                ((JTextComponent) table.getEditorComponent()).selectAll();
            }
        }
    }
}
