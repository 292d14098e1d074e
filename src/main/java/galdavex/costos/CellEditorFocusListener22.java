/*
 * On mouse release over the subcontractor dialog's table, moves focus to the cell editor that is
 * open and selects all of its text, so new input overwrites the old value.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class CellEditorFocusListener22 extends MouseAdapter {

    public void mouseReleased(MouseEvent e) {
        ReorderLockTable table = dialog.table;

        if(e.getClickCount() >= 1) {
            int row = table.getSelectedRow();
            int column = table.getSelectedColumn();

            // A null editor, when nothing is being edited, or a non-text editor fails this test,
            // and then the click changes nothing.
            if(table.getEditorComponent() instanceof JTextComponent) {
                table.requestFocus();
                table.getEditorComponent().requestFocus();
                ((JTextComponent)table.getEditorComponent()).selectAll();
            }
        }
    }

    CellEditorFocusListener22(SubcontractorItemAdder boqitemsubcontractordialog) {
        dialog = boqitemsubcontractordialog;
    }

    final SubcontractorItemAdder dialog;
}
