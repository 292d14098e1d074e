/*
 * Tracks whether the text typed into a FilterDialog3 table cell editor differs from the value held
 * in column 1 of the selected row. On each key release it sets or clears the dialog's modified4
 * flag and refreshes the title.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

// Referenced classes of package galdavex.costos:
//            FilterDialog3, AbstractCostDialog

final class EditorKeyListener7 extends KeyAdapter
{

    EditorKeyListener7(FilterDialog3 filterdialog)
    {
        super();
        dialog = filterdialog;
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
        int i = dialog.table.getSelectedRow();
        // Only text editors are compared. With no active editor, or an editor that is not a text
        // component, the key release is ignored.
        if(dialog.table.getEditorComponent() != null && (dialog.table.getEditorComponent() instanceof JTextComponent))
        {
            JTextComponent jtextcomponent = (JTextComponent)dialog.table.getEditorComponent();
            if(!dialog.tableModel2.getValueAt(i, 1).equals(jtextcomponent.getText()))
            {
                dialog.modified4 = true;
                dialog.updateTitle();
                if(!AbstractCostDialog.modified)
                    return;
            }
            if(!dialog.editing)
            {
                dialog.modified4 = false;
                dialog.updateTitle();
            }
        }
    }

    final FilterDialog3 dialog;
}
