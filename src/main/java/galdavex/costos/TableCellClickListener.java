/*
 * Mouse listener for a consumable dialog's table that makes editing the value column quicker. On
 * release it selects all the text in an open text editor; on click it starts editing column 1 when
 * row 3 or row 4 is clicked and selects the editor's content, which is a different editor type for
 * each row.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableCellClickListener extends MouseAdapter {
   final ConsumableDialog2 owner;

   TableCellClickListener(ConsumableDialog2 owner) {
      this.owner = owner;
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      ReorderLockTable table = this.owner.table;
      if (event.getClickCount() < 1) {
         return;
      }

      table.getSelectedRow();
      table.getSelectedColumn();
      // Focus goes to the table first and then to its editor, so that selectAll acts on a focused
      // field.
      if (table.getEditorComponent() instanceof JTextComponent) {
         table.requestFocus();
         table.getEditorComponent().requestFocus();
         ((JTextComponent)table.getEditorComponent()).selectAll();
      }

   }

   @Override
   public void mouseClicked(MouseEvent event) {
      ReorderLockTable table = this.owner.table;
      if (event.getClickCount() < 1) {
         return;
      }

      table.requestFocus();
      int selectedRow = table.getSelectedRow();
      int selectedColumn = table.getSelectedColumn();
      // Row 3 expects a CellEditorPanel and row 4 a ValueEntryPanel; if another editor type is
      // installed, editing still starts but nothing is focused or selected.
      if (selectedRow == 3 && selectedColumn == 1) {
         table.scrollRectToVisible(table.getCellRect(selectedRow, 1, true));
         // Forcing the column selection to 1 keeps the edited cell the selected one.
         table.setColumnSelectionInterval(1, 1);
         table.editCellAt(selectedRow, 1);
         if (table.getEditorComponent() instanceof CellEditorPanel) {
            CellEditorPanel editor = (CellEditorPanel)table.getEditorComponent();
            editor.requestFocus();
            editor.selectAll();
            editor.repaint();
         }
      }

      if (selectedRow == 4 && selectedColumn == 1) {
         table.scrollRectToVisible(table.getCellRect(selectedRow, 1, true));
         table.setColumnSelectionInterval(1, 1);
         table.editCellAt(selectedRow, 1);
         if (table.getEditorComponent() instanceof ValueEntryPanel) {
            ValueEntryPanel editor = (ValueEntryPanel)table.getEditorComponent();
            editor.requestFocus();
            editor.selectFieldText();
            editor.repaint();
         }
      }

   }
}
