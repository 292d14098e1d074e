/*
 * On each key release in the AssemblyMaterialDialog table, an active text cell editor is compared
 * with the controller's column 1 value for the selected row. The title is updated as changed when
 * the two differ.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class DetailEditorKeyListener extends KeyAdapter
{

    final AssemblyMaterialDialog nonFinal;

    DetailEditorKeyListener(AssemblyMaterialDialog ccb)
    {
        nonFinal = ccb;
    }

    public void keyReleased(KeyEvent e)
    {
        int rowSel = nonFinal.table.getSelectedRow();
        // Only text editors are checked; any other editor, or no editor at all, leaves the title
        // untouched.
        if(nonFinal.table.getEditorComponent() instanceof JTextComponent)
        {
            JTextComponent ccmp = (JTextComponent)nonFinal.table.getEditorComponent();
            ccmp.requestFocus();
            // if the text in the cell differs from
            // the controller data, flag the change
            if(!nonFinal.controller.getValueAt(rowSel, 1).equals(ccmp.getText()))
                nonFinal.updateTitle(true);
        }
    }
}
