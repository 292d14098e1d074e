/*
 * Starts cell editing in the supplier dialog's table and focuses it on mouse clicks. On release,
 * it focuses any text editor that is already open and selects its text. On click, it opens an
 * editor at column 1 for rows 3 and 4 and focuses it, using each editor's own select method.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableEditStarter extends MouseAdapter {

    final SupplierDialog dialog;

    TableEditStarter(SupplierDialog supplierDialog) {
        super();
        dialog = supplierDialog;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        ReorderLockTable table = dialog.table;
        if (event.getClickCount() >= 1) {
            int i = table.getSelectedRow();
            int j = table.getSelectedColumn();
            // When the open editor is a text component, focus goes first to the table and then to
            // the editor, and all its text is selected so that new input replaces the old.
            if (table.getEditorComponent() instanceof JTextComponent) {
                table.requestFocus();
                table.getEditorComponent().requestFocus();
                ((JTextComponent) table.getEditorComponent()).selectAll();
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        ReorderLockTable table = dialog.table;
        if (event.getClickCount() >= 1) {
            // Any click in any cell gives the table focus; only the two cells below also start an
            // edit.
            table.requestFocus();
            int i = table.getSelectedRow();
            int j = table.getSelectedColumn();
            // Row 3, column 1 expects a CellEditorPanel. Scrolling first brings the cell into
            // view, and selecting column 1 keeps the column selection on the edited cell.
            if (i == 3 && j == 1) {
                table.scrollRectToVisible(table.getCellRect(i, 1, true));
                table.setColumnSelectionInterval(1, 1);
                table.editCellAt(i, 1);
                if (table.getEditorComponent() instanceof CellEditorPanel) {
                    CellEditorPanel editor = (CellEditorPanel) table.getEditorComponent();
                    editor.requestFocus();
                    editor.selectAll();
                    editor.repaint();
                }
            }
            // Row 4, column 1 follows the same steps but expects a ValueEntryPanel, whose
            // selectFieldText selects its field's text. Any other editor type is left without
            // focus.
            if (i == 4 && j == 1) {
                table.scrollRectToVisible(table.getCellRect(i, 1, true));
                table.setColumnSelectionInterval(1, 1);
                table.editCellAt(i, 1);
                if (table.getEditorComponent() instanceof ValueEntryPanel) {
                    ValueEntryPanel valuePanel = (ValueEntryPanel) table.getEditorComponent();
                    valuePanel.requestFocus();
                    valuePanel.selectFieldText();
                    valuePanel.repaint();
                }
            }
        }
    }
}
