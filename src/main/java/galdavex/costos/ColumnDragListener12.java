package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragListener12 extends MouseMotionAdapter {
	final GroupCodePanel this$0;

	protected ColumnDragListener12(GroupCodePanel groupcodepanel) {
		super();
		this$0 = groupcodepanel;
	}
	public void mouseDragged(MouseEvent mouseevent) {
		if (this$0.isDirty())
			return;
		this$0.loaded = true;
		int i = this$0.table.getTableHeader().getColumnModel().getColumnIndex(this$0.headerColumn.getIdentifier());
		if (i != this$0.sortColumnIndex)
			this$0.sortColumnIndex = i;
	}
}
