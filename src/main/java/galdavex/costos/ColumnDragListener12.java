/*
 * Handles drags on the GroupCodePanel table header while the panel is not dirty. It marks the
 * panel as loaded and moves sortColumnIndex to the current view position of headerColumn, so the
 * index keeps pointing at that column after it has been moved.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragListener12 extends MouseMotionAdapter {
	final GroupCodePanel owner;

	protected ColumnDragListener12(GroupCodePanel groupcodepanel) {
		super();
		owner = groupcodepanel;
	}
	public void mouseDragged(MouseEvent mouseevent) {
		if (owner.isDirty())
			return;
		owner.loaded = true;
		int i = owner.table.getTableHeader().getColumnModel().getColumnIndex(owner.headerColumn.getIdentifier());
		if (i != owner.sortColumnIndex)
			owner.sortColumnIndex = i;
	}
}
