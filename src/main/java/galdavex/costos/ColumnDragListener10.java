/*
 * Tracks header drags on a ConsumableTablePanel table. While the panel's dirty flag is clear, each
 * drag sets loaded and re-reads where the sort column now sits, so sortColumnIndex follows a
 * column the user moves.
 */
package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ColumnDragListener10 extends MouseMotionAdapter {
	final ConsumableTablePanel panel;
	
	protected ColumnDragListener10(ConsumableTablePanel _pnl) {
		this.panel = _pnl;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseDragged(MouseEvent _evt) {
		
		if (this.panel.dirty) return;
		
		this.panel.loaded = true;
		// The lookup goes by identifier, not by the stored index, because the drag may have moved
		// the sort column; dragging it from position 2 to 0 makes this return 0.
		int _i = this.panel.table.getTableHeader().getColumnModel().getColumnIndex(this.panel.sortColumn.getIdentifier());
		
		if (_i != this.panel.sortColumnIndex) {
			this.panel.sortColumnIndex = _i;
		}
		
	}
}
