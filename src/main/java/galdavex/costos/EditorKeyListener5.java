/*
 * On a key release while a table cell is edited with a text component, compares the editor's text
 * with column 1 of the selected row in formPanel and calls onSecondaryToggled(true) when they
 * differ.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyListener5 extends KeyAdapter 
{
    final AssemblyItemEditor outer;
    EditorKeyListener5(AssemblyItemEditor ae) {outer = ae;}

    public void keyReleased(KeyEvent e) 
    {
        int row = outer.table.getSelectedRow();
        if (outer.table.getEditorComponent() instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) outer.table.getEditorComponent();
            tc.requestFocus();
            if (!outer.formPanel.getValueAt(row, 1).equals(tc.getText())) {
                outer.onSecondaryToggled(true);
            }
        }
    }
}
