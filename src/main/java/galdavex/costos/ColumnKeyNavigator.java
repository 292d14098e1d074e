/*
 * Key listener for the supplier table dialog that keeps keyboard focus in the table's cell editor.
 * On Tab it scrolls to column 1 of the selected row, starts editing that cell and selects the
 * editor's text. After that, and for every other key, it hands focus back to whichever editor is
 * active. Editors are tested as JTextComponent, then CellEditorPanel, then ValueEntryPanel, and
 * only the first match is handled.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

  final class ColumnKeyNavigator extends KeyAdapter
  {
    final SupplierTableDialog dialog;
    ColumnKeyNavigator(SupplierTableDialog originator) {
      dialog = originator;
    }
    public void keyReleased(KeyEvent e) {
      // aboveFalse is always true, so each matching editor branch below ends its block.
      final boolean aboveFalse = true;
      dialog.table.requestFocus();
      int row = dialog.table.getSelectedRow();
      tabKey:
      if(e.getKeyCode() == KeyEvent.VK_TAB) {
        Rectangle rt = dialog.table.getCellRect(row, 1, true);
        dialog.table.scrollRectToVisible(rt);
        dialog.table.setColumnSelectionInterval(1,1);
        dialog.table.editCellAt(row, 1);
          if (dialog.table.getEditorComponent() instanceof JTextComponent) {
            dialog.table.getEditorComponent().requestFocus();
            ((JTextComponent)dialog.table.getEditorComponent()).selectAll();
            if(aboveFalse)
              break tabKey;
          }
          if (dialog.table.getEditorComponent() instanceof CellEditorPanel) {
            CellEditorPanel panel = (CellEditorPanel)dialog.table.getEditorComponent();
            panel.requestFocus();
            panel.selectAll();
            panel.repaint();
            if(aboveFalse)
              break tabKey;
          }
          if(dialog.table.getEditorComponent() instanceof ValueEntryPanel) {
            ValueEntryPanel panel = (ValueEntryPanel)dialog.table.getEditorComponent();
            panel.requestFocus();
            panel.selectFieldText();
            panel.repaint();
          }
      }
        // Reached after the Tab block breaks out and for every other key. It only re-requests
        // focus without selecting, so text already typed into the editor is kept.
        if(dialog.table.getEditorComponent() instanceof JTextComponent) {
          ((JTextComponent)dialog.table.getEditorComponent()).requestFocus();
          if(aboveFalse)
              return;
        }
        if(dialog.table.getEditorComponent() instanceof CellEditorPanel) {
          CellEditorPanel panel = (CellEditorPanel)dialog.table.getEditorComponent();
          panel.requestFocus();
          panel.repaint();
          if(aboveFalse)
            return;
        }
        if(dialog.table.getEditorComponent() instanceof ValueEntryPanel) {
          ValueEntryPanel panel = (ValueEntryPanel)dialog.table.getEditorComponent();
          panel.requestFocus();
          panel.repaint();
        }
    }
  }
