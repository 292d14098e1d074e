/*
 * While a column header is dragged, records that column's current view position as the owner's
 * sort index and sets dirty2, unless the owner's dirty flag is already set.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragMotionAdapter extends MouseMotionAdapter {
	final EquipmentListPanel owner;

	protected ColumnDragMotionAdapter(EquipmentListPanel panel) {
		super();
		owner = panel;
	}

	@Override
	public void mouseDragged(MouseEvent m) {
		if (owner.dirty)
			return;
		owner.dirty2 = true;
		// The dragged column is found by identifier, so the index reflects where it sits in the
		// view now, after any reordering.
		int colIndx = owner.table.getTableHeader().getColumnModel().getColumnIndex(owner.column.getIdentifier());
		if (colIndx != owner.sortColumnIndex) {
			owner.sortColumnIndex = colIndx;
		}
	}
}
