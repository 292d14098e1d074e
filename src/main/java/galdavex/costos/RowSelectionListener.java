/*
 * On an action, compares column 1 of the selected row in the subcontractor dialog with the field
 * editor's project value. If they differ, the dialog is marked modified. This listener only ever
 * sets that flag and never clears it.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowSelectionListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = dialog.itemTable.getSelectedRow();
        // No selection (-1) or a row past the model's end returns with no change.
        if(i < 0 || i >= dialog.model.getRowCount())
            return;
        String currentValue = dialog.model.getValueAt(i, 1).toString();
        // The cast assumes getProjectValue returns a String.
        String editorValue = (String)dialog.fieldEditor.getProjectValue();
        if(!currentValue.equals(editorValue))
            dialog.setModified(true);
    }

    final SubcontractorDialog2 dialog;

    RowSelectionListener(SubcontractorDialog2 subcontractordialog2)
    {
        super();
        dialog = subcontractordialog2;
    }
}
