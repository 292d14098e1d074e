/*
 * On mouse release over the dialog's table, if a cell editor that is a text component is active,
 * it gets focus and all its text is selected, so typing replaces the cell's contents.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class EditorSelectAllListener extends MouseAdapter {
    final ProjectInfoDialog2 dialog;

    EditorSelectAllListener(ProjectInfoDialog2 d) {
        dialog = d;
    }
    public void mouseReleased(MouseEvent e) {
        // select all text in editor when it is editing a cell
        ReorderLockTable table = dialog.table;
        if (e.getClickCount() >= 1) {
            table.getSelectedRow();
            table.getSelectedColumn();
            // getEditorComponent is null when no cell is being edited, and instanceof is false for
            // null, so nothing happens outside editing.
            if (table.getEditorComponent() instanceof JTextComponent) {
                table.requestFocus();
                table.getEditorComponent().requestFocus();
                ((JTextComponent)table.getEditorComponent()).selectAll();
            }
        }
    }
}
