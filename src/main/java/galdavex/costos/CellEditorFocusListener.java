/*
 * Mouse listener that gives focus to the open cell editor after a click on the assembly editor's
 * table and selects all its text, so typing replaces the value.
 */
package galdavex.costos;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.text.JTextComponent;
  // Selects the whole text of the cell editor when a cell is clicked
  final class CellEditorFocusListener extends MouseAdapter {
    final AssemblyItemEditor dialog;
    CellEditorFocusListener(AssemblyItemEditor originator) {
      dialog = originator;
    }
    public void mouseReleased(MouseEvent e) {
      ReorderLockTable table = dialog.table;
      // Any click count of one or more qualifies, and nothing happens unless a text cell editor is
      // open.
      if (e.getClickCount() >= 1) {
        if (table.getEditorComponent() instanceof JTextComponent) {
          // The table is focused first and then the editor, so the editor ends up with focus
          // before its text is selected.
          table.requestFocus();
          table.getEditorComponent().requestFocus();
          ((JTextComponent)table.getEditorComponent()).selectAll();
        }
      }
    }
  }
