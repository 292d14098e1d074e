package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyAdapter2 extends KeyAdapter {
    final LaborEditor this$0;


    EditorKeyAdapter2(LaborEditor laborEditor) {
        super();
        this$0 = laborEditor;
    }


    @Override
    public void keyReleased(KeyEvent e) {
        int row = this$0.fieldTable.getSelectedRow();
        if(this$0.fieldTable.getEditorComponent() instanceof JTextComponent) {
            JTextComponent editor = (JTextComponent)this$0.fieldTable.getEditorComponent();
            editor.requestFocus();
            java.lang.Object value = this$0.controller.getValueAt(row, 1);
            if(!value.equals(editor.getText()))
                this$0.setModified(true);
        }
    }
}
