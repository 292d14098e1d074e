/*
 * Keeps keyboard editing on the value column of the owner's table. When Tab is released, it
 * scrolls to column 1 of the selected row, starts editing there and selects the editor's text.
 * After any key release, if the active editor is a text component, it compares that text with the
 * row's stored value and marks the owner dirty when they differ.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabKeyEditorListener extends KeyAdapter {

   final TablePanel owner;

   TabKeyEditorListener(TablePanel dialog) {
      super();
      owner = dialog;
      }

   public void keyReleased(KeyEvent evt) {
      // Focus returns to the table first. The row read next is the target for editing, or -1 if no
      // row is selected.
      owner.table.requestFocus();
      int r = owner.table.getSelectedRow();
      Rectangle cellRect;

      // User pressed Tab key, force the cell editor to open on the value column
      if (evt.getKeyCode() == KeyEvent.VK_TAB) {
         cellRect = owner.table.getCellRect(r, 1, true);
         owner.table.scrollRectToVisible(cellRect);
         owner.table.setColumnSelectionInterval(1, 1);
         owner.table.editCellAt(r, 1);

            if (owner.table.getEditorComponent() instanceof JTextComponent) {
                (( JTextComponent ) (owner.table.getEditorComponent())).requestFocus();
               (( JTextComponent ) (owner.table.getEditorComponent())).selectAll();
                                                }

         }
      // This check runs after every key, not only Tab, so typing into an open text editor updates
      // the dirty state.
      if (owner.table.getEditorComponent() instanceof JTextComponent) {
         JTextComponent editor = ( JTextComponent ) (owner.table.getEditorComponent());
         editor.requestFocus();

         // Mark the dialog as modified when the editor text differs from the row value
         if (!owner.support.getValueAt(r,1).equals(editor.getText())) {
            owner.updateDirtyState (true);
            }
         }
      }
   }
