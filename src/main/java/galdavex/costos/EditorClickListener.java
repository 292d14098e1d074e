/*
 * After a mouse release on the BoqLaborDialog table, if a text-component cell editor is active,
 * focuses the table and then the editor and selects all of the editor's text, so typing replaces
 * the existing value.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

  final class EditorClickListener extends MouseAdapter {

    final BoqLaborDialog outer;

    EditorClickListener(BoqLaborDialog dialog) {
      outer = dialog;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      ReorderLockTable jt = outer.table;
      if (e.getClickCount() >= 1) {
        int row = jt.getSelectedRow();
        int col = jt.getSelectedColumn();
        // getEditorComponent returns null when no cell is being edited, and instanceof is false
        // for null, so releases made outside editing do nothing.
        if (jt.getEditorComponent() instanceof JTextComponent) {
          jt.requestFocus();
          jt.getEditorComponent().requestFocus();
          ((JTextComponent)jt.getEditorComponent()).selectAll();
        }
      }
    }
  }
