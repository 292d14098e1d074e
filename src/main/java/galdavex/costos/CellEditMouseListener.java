/*
 * Mouse listener for the subcontractor dialog's table that moves keyboard focus from the table
 * into the cell editor that is currently active.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

  // Selects the whole text of the cell editor when a cell is clicked
  final class CellEditMouseListener extends MouseAdapter {
    
    final SubcontractorEditDialog dialog;
    
    CellEditMouseListener(SubcontractorEditDialog originator) {
      dialog = originator;
    }

    public void mouseReleased(MouseEvent e) {
      ReorderLockTable table = dialog.table;
      if (e.getClickCount() >= 1) {
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        // When no cell is being edited, getEditorComponent returns null, so the instanceof test
        // fails and nothing happens.
        if (table.getEditorComponent() instanceof JTextComponent) {
          // The table is focused before its editor, so the editor's request comes last and ends up
          // holding focus.
          table.requestFocus();
          table.getEditorComponent().requestFocus();
          ((JTextComponent)table.getEditorComponent()).selectAll();
        }
      }
    }
  }
