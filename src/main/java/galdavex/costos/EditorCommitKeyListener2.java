package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

  // Flags the dialog when the text in the cell editor differs from the
  // value stored in the model
  final class EditorCommitKeyListener2 extends KeyAdapter {
    
    final MaterialItemDialog dialog;
    
    EditorCommitKeyListener2(MaterialItemDialog originator) {
      dialog = originator;
    }

    public void keyReleased(KeyEvent e) {
      int row = dialog.table.getSelectedRow(); 
      if (dialog.table.getEditorComponent() instanceof JTextComponent) {
        JTextComponent c = (JTextComponent)dialog.table.getEditorComponent();
        c.requestFocus();
        if (!dialog.controller.getValueAt(row, 1).equals(c.getText())) {
          dialog.onSecondaryToggled(true);
        }
      }
    }
  }
