/*
 * Key-release handler for the LaborTableDialog table that keeps keyboard focus inside the cell
 * editor. On Tab it scrolls to column 1 of the selected row, starts editing there and focuses the
 * active editor, selecting its text. Afterwards, for any key, it focuses the editor component
 * again. When Settings.total is 0, only the first matching editor type is handled at each stage.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class CellEditorTabListener extends KeyAdapter {
   final LaborTableDialog owner;

   CellEditorTabListener(LaborTableDialog owner) {
      this.owner = owner;
   }

   public void keyReleased(KeyEvent e) {
      int flag = Settings.total;
      // Focus goes back to the table first, so editCellAt below starts from the table rather than
      // from a stale editor.
      owner.table.requestFocus();
      int row = owner.table.getSelectedRow();
      // Breaking out of this block skips the remaining Tab cases but still runs the general
      // refocus below.
      tabHandling: {
         if(e.getKeyCode() == KeyEvent.VK_TAB) {
            // Column 1 is always the target; with no selected row, row is -1 and editCellAt does
            // not start an editor.
            Rectangle rect = owner.table.getCellRect(row, 1, true);
            owner.table.scrollRectToVisible(rect);
            owner.table.setColumnSelectionInterval(1, 1);
            owner.table.editCellAt(row, 1);
            if(owner.table.getEditorComponent() instanceof JTextComponent) {
               owner.table.getEditorComponent().requestFocus();
               ((JTextComponent)owner.table.getEditorComponent()).selectAll();
               if(flag == 0) {
                  break tabHandling;
               }
            }

            if(owner.table.getEditorComponent() instanceof CellEditorPanel) {
               CellEditorPanel panel = (CellEditorPanel)owner.table.getEditorComponent();
               panel.requestFocus();
               panel.selectAll();
               panel.repaint();
               if(flag == 0) {
                  break tabHandling;
               }
            }

            if(owner.table.getEditorComponent() instanceof ValueEntryPanel) {
               ValueEntryPanel panel = (ValueEntryPanel)owner.table.getEditorComponent();
               panel.requestFocus();
               panel.selectFieldText();
               panel.repaint();
            }
         }
      }

      // Runs for every released key, including after Tab handling, to keep focus on whichever
      // editor is active.
      if(owner.table.getEditorComponent() instanceof JTextComponent) {
         ((JTextComponent)owner.table.getEditorComponent()).requestFocus();
         if(flag == 0) {
            return;
         }
      }

      if(owner.table.getEditorComponent() instanceof CellEditorPanel) {
         CellEditorPanel panel = (CellEditorPanel)owner.table.getEditorComponent();
         panel.requestFocus();
         panel.repaint();
         if(flag == 0) {
            return;
         }
      }

      if(owner.table.getEditorComponent() instanceof ValueEntryPanel) {
         ValueEntryPanel fieldEditor = (ValueEntryPanel)owner.table.getEditorComponent();
         fieldEditor.requestFocus();
         fieldEditor.repaint();
      }

   }
}
