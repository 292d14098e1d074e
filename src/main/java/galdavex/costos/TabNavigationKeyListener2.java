/*
 * Runs on every key release in the ConsumableDialog table. The table takes focus first. A Tab then
 * starts editing column 1 of the selected row and prepares the editor according to its type.
 * Finally, whichever editor is active gets focus back.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Moves editing to the second column when Tab is released and gives the
 * focus to the active cell editor.
 */
final class TabNavigationKeyListener2 extends KeyAdapter {
	  final ConsumableDialog owner;

  TabNavigationKeyListener2(ConsumableDialog dlg) {
    this.owner = dlg;
  }

  public void keyReleased(KeyEvent e) {
      int guard = ControlFlags.guard;
      // Focus moves to the table before anything else, which is why the trailing checks hand it
      // back to the active editor.
      owner.table.requestFocus();
      int row = owner.table.getSelectedRow();
      tabHandling: {
      if (e.getKeyCode() == KeyEvent.VK_TAB) {
        Rectangle rect = owner.table.getCellRect(row, 1, true);
        owner.table.scrollRectToVisible(rect);
        owner.table.setColumnSelectionInterval(1,1);
        owner.table.editCellAt(row, 1);
        // Text editors and CellEditorPanel get all their text selected so typing replaces it; with
        // guard zero, the first matching editor type ends the Tab handling.
        if (owner.table.getEditorComponent() instanceof JTextComponent) {
          owner.table.getEditorComponent().requestFocus();
          ( (JTextComponent) owner.table.getEditorComponent()).selectAll();
          if(guard == 0) break tabHandling;
        }
        if (owner.table.getEditorComponent() instanceof CellEditorPanel) {
          CellEditorPanel  cep = (CellEditorPanel) owner.table.getEditorComponent();
          cep.requestFocus();
          cep.selectAll();
          cep.repaint();
          if(guard == 0) break tabHandling;
        }
        if (owner.table.getEditorComponent() instanceof ValueEntryPanel) {
          ValueEntryPanel cep = (ValueEntryPanel) owner.table.getEditorComponent();
          cep.requestFocus();
          cep.selectFieldText();
          cep.repaint();
        }
      }
      }
      // This runs for every key, Tab or not: the first matching editor type regains focus with its
      // selection unchanged, and with guard zero the method stops there.
      if (owner.table.getEditorComponent() instanceof JTextComponent) {
        ( (JTextComponent) owner.table.getEditorComponent()).requestFocus();
         if(guard == 0) return;
       }
      if (owner.table.getEditorComponent() instanceof CellEditorPanel) {
        CellEditorPanel  cep = (CellEditorPanel) owner.table.getEditorComponent();
        cep.requestFocus();
        cep.repaint();
        if(guard == 0) return;
      }
      if (owner.table.getEditorComponent() instanceof ValueEntryPanel) {
        ValueEntryPanel cep = (ValueEntryPanel) owner.table.getEditorComponent();
        cep.requestFocus();
        cep.repaint();
      }
    }
}
