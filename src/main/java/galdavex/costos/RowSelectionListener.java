package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowSelectionListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = dialog.itemTable.getSelectedRow();
        if(i < 0 || i >= dialog.recordTable.getRowCount())
            return;
        String currentValue = dialog.recordTable.getValueAt(i, 1).toString();
        String editorValue = dialog.fieldEditor.getValue();
        if(!currentValue.equals(editorValue))
            dialog.setItemSelected(true);
    }

    final SubcontractorDialog2 dialog;

    RowSelectionListener(SubcontractorDialog2 subcontractordialog2)
    {
        dialog = subcontractordialog2;
        super();
    }
}
