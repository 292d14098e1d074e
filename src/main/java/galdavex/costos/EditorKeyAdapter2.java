/*
 * Key listener for a LaborEditor. On each key release while a text component is editing in
 * fieldTable, it keeps focus in that editor and marks the editor modified when the text differs
 * from the controller's column-1 value for the selected row.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyAdapter2 extends KeyAdapter {
    final LaborEditor owner;


    EditorKeyAdapter2(LaborEditor laborEditor) {
        super();
        owner = laborEditor;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        int row = owner.fieldTable.getSelectedRow();
        if(owner.fieldTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent editor = (JTextComponent)owner.fieldTable.getEditorComponent();
            editor.requestFocus();
            java.lang.Object value = owner.controller.getValueAt(row, 1);
            // The listener only ever sets modified to true; it never clears it.
            if(!value.equals(editor.getText()))
                owner.setModified(true);
        }
    }
}
