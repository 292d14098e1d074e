/*
 * When the CostPanel window opens, selects the first row, starts editing its second column,
 * focuses the editor, and only then installs the panel's key listener.
 */
package galdavex.costos;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

  final class FirstRowEditListener extends WindowAdapter {

    final CostPanel outer;

    FirstRowEditListener(CostPanel f) {
      outer = f;
    }

    @Override
    public void windowOpened(WindowEvent e) {
      // Requires at least one row; if editing at (0, 1) does not start, getEditorComponent returns
      // null.
      outer.table.setRowSelectionInterval(0, 0);
      outer.table.editCellAt(0, 1);
      outer.table.getEditorComponent().requestFocus();
      outer.installKeyListener();
    }
  }
