/*
 * Marks a FilterEditorDialog2 as changed while a table cell is edited. On each key release it
 * compares the text editor's content with the model's column-1 value for the selected row and
 * refreshes the dialog title.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableEditKeyListener extends KeyAdapter {
    final FilterEditorDialog2 owner;

    TableEditKeyListener(FilterEditorDialog2 filtereditordialog) {
        super();
        owner = filtereditordialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
        int i = owner.table.getSelectedRow();
        if (owner.table.getEditorComponent() == null)
            return;
        if (!(owner.table.getEditorComponent() instanceof JTextComponent))
            return;
        JTextComponent jtextcomponent = (JTextComponent)owner.table.getEditorComponent();
        // Text that differs sets changed. When OwnedDialogBase.exitCode is 0 the method stops
        // there. Otherwise it falls through to the editing check.
        if (!owner.tableModel.getValueAt(i, 1).equals(jtextcomponent.getText())) {
            owner.changed = true;
            owner.updateTitle();
            if (OwnedDialogBase.exitCode == 0) return;
        }
        // Unless the dialog is in editing mode, changed is cleared and the title refreshed. This
        // is how typing back the original value removes the change mark.
        if (owner.editing) return;
        owner.changed = false;
        owner.updateTitle();
    }
}
