/*
 * Mouse handling for the item dialog's table that puts the keyboard straight into a cell editor.
 * On release, a text-field editor gets focus with its text selected, so typing replaces it. On
 * click, row index 7 or 8 in column 1 starts editing at once: the cell is scrolled into view, and
 * the CellEditorPanel or ValueEntryPanel editor is focused with its content selected.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class EditorActivationListener extends MouseAdapter {
    
    final private BoqItemDialog dialog;
    
    EditorActivationListener(BoqItemDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        ReorderLockTable table = dialog.itemTable;
        if (e.getClickCount() >= 1) {
            int rowIndex = table.getSelectedRow();
            int colIndex = table.getSelectedColumn();
            // Focus goes to the table first, then to the editor inside it; there is an editor
            // component only while a cell is being edited.
            if (table.getEditorComponent() instanceof JTextComponent) {
                table.requestFocus();
                table.getEditorComponent().requestFocus();
                ((JTextComponent) table.getEditorComponent()).selectAll();
            }
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        ReorderLockTable table = dialog.itemTable;
        if (e.getClickCount() >= 1) {
            table.requestFocus();
            int rowIndex = table.getSelectedRow();
            int colIndex = table.getSelectedColumn();
            if ((7 == rowIndex) && (1 == colIndex)) {
                Rectangle rect = table.getCellRect(rowIndex, 1, true);
                table.scrollRectToVisible(rect);
                table.setColumnSelectionInterval(1, 1);
                // editCellAt installs the editor, so the instanceof check after it sees the
                // component for this cell.
                table.editCellAt(rowIndex, 1);
                if (table.getEditorComponent() instanceof CellEditorPanel) {
                    CellEditorPanel panel = (CellEditorPanel) table.getEditorComponent();
                    panel.requestFocus();
                    panel.selectAll();
                    panel.repaint();
                }
            }
            if ((8 == rowIndex) && (1 == colIndex)) {
                Rectangle rect = table.getCellRect(rowIndex, 1, true);
                table.scrollRectToVisible(rect);
                table.setColumnSelectionInterval(1, 1);
                table.editCellAt(rowIndex, 1);
                // Row 8 expects a different editor type and selects its text with selectFieldText.
                if (table.getEditorComponent() instanceof ValueEntryPanel) {
                    ValueEntryPanel panel = (ValueEntryPanel) table.getEditorComponent();
                    panel.requestFocus();
                    panel.selectFieldText();
                    panel.repaint();
                }
            }
        }
    }
    
}
