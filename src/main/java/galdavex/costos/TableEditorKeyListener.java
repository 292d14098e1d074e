/*
 * Keeps keyboard focus on the editor of the ConsumableDialog2 table. After every key release it
 * focuses the table; if the key was Tab, it starts editing column 1 of the selected row. It then
 * passes focus to whichever editor component is active. Three editor types are handled: text
 * components, CellEditorPanel and ValueEntryPanel.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TableEditorKeyListener extends KeyAdapter
{
  final ConsumableDialog2 dialog;

  TableEditorKeyListener(ConsumableDialog2 dialog)
  {
    this.dialog = dialog;
  }

  public void keyReleased(KeyEvent e)
  {
    // Read once, so every check below uses the same value. When it is 0, only the first matching
    // editor type in each chain is handled; otherwise the later checks run as well.
    int controlFlag = OwnedDialogBase.exitCode;

    // make sure the focus is on the table
    dialog.table.requestFocus();

    // get the selected row
    int row = dialog.table.getSelectedRow();

    switch (e.getKeyCode())
    {
      case KeyEvent.VK_TAB :
         // start edit
         Rectangle rect = dialog.table.getCellRect(row, 1, true);
         // The target cell is scrolled into view and column 1 selected before editing starts, so
         // the new editor is visible in the selected cell.
         dialog.table.scrollRectToVisible(rect);
         dialog.table.setColumnSelectionInterval(1, 1);
         // With no selected row, row is -1 and editCellAt starts no edit, so the steps below act
         // only on an editor that was already open.
         dialog.table.editCellAt(row, 1);

         // Selecting all the text lets the next typed characters replace the old value.
         if (dialog.table.getEditorComponent() instanceof JTextComponent)
         {
           dialog.table.getEditorComponent().requestFocus();
           ((JTextComponent)dialog.table.getEditorComponent()).selectAll();
           if (controlFlag == 0) break;
         }

         if (dialog.table.getEditorComponent() instanceof CellEditorPanel)
         {
           ((CellEditorPanel)dialog.table.getEditorComponent()).requestFocus();
           ((CellEditorPanel)dialog.table.getEditorComponent()).selectAll();
           ((CellEditorPanel)dialog.table.getEditorComponent()).repaint();
           if (controlFlag == 0) break;
         }

         if (dialog.table.getEditorComponent() instanceof ValueEntryPanel)
         {
           ((ValueEntryPanel)dialog.table.getEditorComponent()).requestFocus();
           ((ValueEntryPanel)dialog.table.getEditorComponent()).selectFieldText();
           ((ValueEntryPanel)dialog.table.getEditorComponent()).repaint();
         }
         break;
    }

    // This runs for every key, Tab or not, so focus moves from the table back to any open editor.
    if (dialog.table.getEditorComponent() instanceof JTextComponent)
    {
      ((JTextComponent)dialog.table.getEditorComponent()).requestFocus();
      if (controlFlag == 0) return;
    }

    if (dialog.table.getEditorComponent() instanceof CellEditorPanel)
    {
      ((CellEditorPanel)dialog.table.getEditorComponent()).requestFocus();
      ((CellEditorPanel)dialog.table.getEditorComponent()).repaint();
      if (controlFlag == 0) return;
    }

    if (dialog.table.getEditorComponent() instanceof ValueEntryPanel)
    {
      ((ValueEntryPanel)dialog.table.getEditorComponent()).requestFocus();
      ((ValueEntryPanel)dialog.table.getEditorComponent()).repaint();
    }
  }
}
