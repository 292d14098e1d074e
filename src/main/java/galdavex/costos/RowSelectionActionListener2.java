package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RowSelectionActionListener2 implements ActionListener 
{
    final LaborEditorDialog outer;
    
    RowSelectionActionListener2(LaborEditorDialog he) {outer = he;} // constructor

    public void actionPerformed(ActionEvent e) 
    {
        int row = outer.grid.getSelectedRow();
        if (row < 0 || row >= outer.controller.getRowCount()) 
        { // verify row selection
            return;
        }
        // compare the selected row's value with the editor's saved type
        String val = outer.controller.getValueAt(row, 1).toString();
        String full = (String) ((ProjectCellEditor2) outer.cellEditor).getSavedType();
        if (!val.equals(full)) 
        { // value has changed
            outer.setDirty(true); // mark as modified
        }
    } // end method actionPerformed
}
