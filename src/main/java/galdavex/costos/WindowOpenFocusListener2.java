package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowOpenFocusListener2 extends WindowAdapter 
{
    final ConsumableDialog outer;
    WindowOpenFocusListener2(ConsumableDialog dc) {outer = dc;}

    public void windowOpened(WindowEvent e) 
    {
        outer.table.setRowSelectionInterval(0, 0); // select first row
        outer.table.setColumnSelectionInterval(1, 1); // select second column
        outer.table.setEditingColumn(1); // set editing column
        outer.table.setEditingRow(0); // set editing row
        outer.table.editCellAt(0, 1);  // edit cell at (0, 1)
        outer.table.getEditorComponent().requestFocus(); // focus on editor component
    }
}
