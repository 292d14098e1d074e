/*
 * Tracks typing in the text editor of the FilterManagerDialog's filter table. On each key release
 * it compares the editor text with column 1 of the selected row, sets the dialog's
 * selectionChanged flag to match, and refreshes the title.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class EditorKeyListener extends KeyAdapter
{
  final FilterManagerDialog dialog;
  EditorKeyListener(FilterManagerDialog dialog)
  {
    this.dialog = dialog;
  }

  public void keyReleased(KeyEvent e)
  {
    int row = dialog.filterTable.getSelectedRow();
    if (dialog.filterTable.getEditorComponent() != null &&
        dialog.filterTable.getEditorComponent() instanceof JTextComponent)
    {
      JTextComponent textComp = (JTextComponent)dialog.filterTable.getEditorComponent();
      if (!dialog.filterTableModel.getValueAt(row, 1).equals(
          textComp.getText()))
      {
        dialog.selectionChanged = true;
        dialog.updateTitle();
        // When the static exitCode is not 0, execution goes on below. If cellEdited is false, the
        // flag just set to true is then reset to false.
        if (OwnedDialogWithTitle.exitCode == 0) return;
      }

      if (!dialog.cellEdited)
      {
        dialog.selectionChanged = false;
        dialog.updateTitle();
      }
    }
  }
}
