/*
 * After each key release in a filter table's text editor, compares the editor's text with the
 * stored value in column 1 of the selected row and updates the owner's canRename flag and title to
 * match.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorTextChangeListener extends KeyAdapter {
   final TableRendererOwner owner;

   EditorTextChangeListener(TableRendererOwner owner) {
      this.owner = owner;
   }

   @Override
   public void keyReleased(KeyEvent event) {
      int selectedRow = this.owner.filterTable.getSelectedRow();
      if (this.owner.filterTable.getEditorComponent() != null && this.owner.filterTable.getEditorComponent() instanceof JTextComponent) {
         JTextComponent editor = (JTextComponent)this.owner.filterTable.getEditorComponent();
         // Differing text sets canRename to true; when the text matches the stored value again and
         // no edit has been committed (tableEdited false), canRename goes back to false.
         if (!this.owner.tableModel.getValueAt(selectedRow, 1).equals(editor.getText())) {
            this.owner.canRename = true;
            this.owner.updateTitle();
            if (SupplierPanel.unusedFlag == 0) {
               return;
            }
         }

         if (!this.owner.tableEdited) {
            this.owner.canRename = false;
            this.owner.updateTitle();
         }
      }

   }
}
