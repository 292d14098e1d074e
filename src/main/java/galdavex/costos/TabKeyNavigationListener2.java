/*
 * On every key release, returns focus to the dialog's table; for Tab it also scrolls to column 1
 * of the selected row and starts editing that cell.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabKeyNavigationListener2 extends KeyAdapter
{
  final ProjectInfoDialog outer;

  TabKeyNavigationListener2(ProjectInfoDialog dialog)
  {
    this.outer = dialog;
  }

  @Override
  public void keyReleased(KeyEvent event)
  {
    this.outer.table.requestFocus();
    int selectedRow = this.outer.table.getSelectedRow();

    if (event.getKeyCode() == KeyEvent.VK_TAB)
    {
      Rectangle cellRect = this.outer.table.getCellRect(selectedRow, 1, true);

      this.outer.table.scrollRectToVisible(cellRect);
      this.outer.table.setColumnSelectionInterval(1, 1);
      // With no row selected, selectedRow is -1 and editCellAt starts no edit.
      this.outer.table.editCellAt(selectedRow, 1);

      if ((this.outer.table.getEditorComponent() instanceof JTextComponent))
      {
        // The text is selected so that typing replaces the old value.
        this.outer.table.getEditorComponent().requestFocus();
        ((JTextComponent)this.outer.table.getEditorComponent()).selectAll();
      }
    }
    // Runs for any key, so an open text editor takes focus back after the table's requestFocus
    // above.
    if ((this.outer.table.getEditorComponent() instanceof JTextComponent)) {
      this.outer.table.getEditorComponent().requestFocus();
    }
  }
}
