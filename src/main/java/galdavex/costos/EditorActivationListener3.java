/*
 * Handles mouse clicks in the MaterialDialog table. On release, an active text editor gets the
 * focus and all of its text is selected. On click, rows 5 and 6 of column 1 go straight into edit
 * mode: the cell is scrolled into view, column 1 is selected and editing starts. The editor is
 * then focused and its text selected, if it is a CellEditorPanel for row 5 or a ValueEntryPanel
 * for row 6.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Switches table cells into edit mode when clicking specific rows.
 */
final class EditorActivationListener3 extends MouseAdapter {
    final MaterialDialog owner;

    EditorActivationListener3(MaterialDialog materialDialog) {
        this.owner = materialDialog;
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        ReorderLockTable jtable = owner.table;
        if (mouseevent.getClickCount() >= 1) {
            jtable.getSelectedRow();
            jtable.getSelectedColumn();
            // The table is focused first, then the editor. selectAll makes typed input replace the
            // whole cell text.
            if (jtable.getEditorComponent() instanceof JTextComponent) {
                jtable.requestFocus();
                jtable.getEditorComponent().requestFocus();
                ((JTextComponent) jtable.getEditorComponent()).selectAll();
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) {
        ReorderLockTable jtable = owner.table;
        if (mouseevent.getClickCount() >= 1) {
            jtable.requestFocus();
            int i = jtable.getSelectedRow();
            int l = jtable.getSelectedColumn();
            Rectangle rectangle;
            // Only column 1 of row 5 is handled here; other cells keep the table's default
            // behaviour.
            if (i == 5 && l == 1) {
                rectangle = jtable.getCellRect(i, 1, true);
                jtable.scrollRectToVisible(rectangle);
                jtable.setColumnSelectionInterval(1, 1);
                jtable.editCellAt(i, 1);
                // The instanceof test skips the cast when editCellAt installed some other editor
                // or none.
                if (jtable.getEditorComponent() instanceof CellEditorPanel) {
                    CellEditorPanel cellEditorPanel = (CellEditorPanel) jtable.getEditorComponent();
                    cellEditorPanel.requestFocus();
                    cellEditorPanel.selectAll();
                    cellEditorPanel.repaint();
                }
            }
            // Row 6 follows the same steps as row 5 but expects a ValueEntryPanel and selects its
            // field text.
            if (i == 6 && l == 1) {
                rectangle = jtable.getCellRect(i, 1, true);
                jtable.scrollRectToVisible(rectangle);
                jtable.setColumnSelectionInterval(1, 1);
                jtable.editCellAt(i, 1);
                if (jtable.getEditorComponent() instanceof ValueEntryPanel) {
                    ValueEntryPanel valueEntryPanel = (ValueEntryPanel) jtable.getEditorComponent();
                    valueEntryPanel.requestFocus();
                    valueEntryPanel.selectFieldText();
                    valueEntryPanel.repaint();
                }
            }
        }
    }
}
