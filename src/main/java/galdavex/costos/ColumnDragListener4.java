/*
 * While a header column is dragged, sets the owner's ignoreSelection flag and moves
 * sortColumnIndex to that column's current position in the header, doing nothing while the owner
 * is locked.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class ColumnDragListener4 extends MouseMotionAdapter {

  final LaborCollection owner;

  @Override
  public void mouseDragged(MouseEvent event) {
    if (owner.locked)
      return;

    owner.ignoreSelection = true;
    // The index is looked up by identifier because the column's view position changes as it is
    // dragged.
    int col = owner.table.getTableHeader().getColumnModel()
        .getColumnIndex(owner.currentColumn.getIdentifier());
    if (col != owner.sortColumnIndex)
      owner.sortColumnIndex = col;
  }

  private ColumnDragListener4(LaborCollection panel) {
    this.owner = panel;
  }

  /* synthetic accessor */ColumnDragListener4(LaborCollection panel, Placeholder panel1) {
    this(panel);
  }

}
