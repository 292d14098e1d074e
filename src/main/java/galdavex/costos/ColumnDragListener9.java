/*
 * On each mouse drag, unless the panel is busy, sets its selecting flag and updates sortColumn to
 * the current view position of sortedColumn, found by its identifier, so that the sort index
 * follows a column that has moved.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

  class ColumnDragListener9 extends MouseMotionAdapter {

    final AssemblySubcontractorPanel outer;

    ColumnDragListener9(AssemblySubcontractorPanel s) {
      outer = s;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (outer.busy) return;
      outer.selecting = true;
      int idx = outer.table.getTableHeader().getColumnModel().getColumnIndex(outer.sortedColumn.getIdentifier());
      if (idx != outer.sortColumn) {
        outer.sortColumn = idx;
      }
    }
  }
