/*
 * Listens for key releases in the table of AssemblyMaterialDialog. Tab scrolls to column 1 of the
 * selected row, starts editing that cell and selects the editor's text. After any key, if a text
 * editor is active, its text is compared with the controller's column-1 value, and a difference
 * makes the dialog update its title as changed.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableKeyNavigator2 extends KeyAdapter {
    final AssemblyMaterialDialog dialog;

    TableKeyNavigator2(AssemblyMaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        dialog.table.requestFocus();
        int selectedRow = dialog.table.getSelectedRow();

        if (e.getKeyCode() == KeyEvent.VK_TAB) {
            Rectangle rect = dialog.table.getCellRect(selectedRow, 1, true);
            dialog.table.scrollRectToVisible(rect);
            dialog.table.setColumnSelectionInterval(1, 1);
            dialog.table.editCellAt(selectedRow, 1);

            if (dialog.table.getEditorComponent() instanceof JTextComponent) {
                dialog.table.getEditorComponent().requestFocus();
                ((JTextComponent) dialog.table.getEditorComponent()).selectAll();
            }
        }

        if (dialog.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent editor = (JTextComponent) dialog.table.getEditorComponent();
            editor.requestFocus();
            // Uses equals on the model value, so any difference from the editor text, including a
            // non-String model value, marks the title as changed.
            if (!dialog.controller.getValueAt(selectedRow, 1).equals(editor.getText()))
                dialog.updateTitle(true);
        }
    }
}
