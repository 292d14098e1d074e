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
      outer.filterGrid.setRowSelectionInterval(0, 0);
      outer.filterGrid.editCellAt(0, 1);
      outer.filterGrid.getEditorComponent().requestFocus();
      outer.installKeyListener();
    }
  }
