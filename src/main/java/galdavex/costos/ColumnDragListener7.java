package galdavex.costos;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Tracks the sort column's position while table columns are dragged.
 */
class ColumnDragListener7 extends MouseMotionAdapter
{
	final AssemblyEquipmentPanel panel;
	
	ColumnDragListener7(final AssemblyEquipmentPanel panel)
	{
		super();
		this.panel = panel;
	}
	
	public void mouseDragged(MouseEvent event)
	{
		// Get out if busy
		if (this.panel.busy)
		{	
			return;
		}
		
		this.panel.layoutDirty = true;
		
		// Current position of the sort column
		final int targetColumnIndex =
			this.panel.table
				.getTableHeader()
				.getColumnModel()
				.getColumnIndex(this.panel.sortColumn.getIdentifier());
		
		// The sort column was moved
		if (targetColumnIndex != this.panel.sortColumnIndex)
		{
			this.panel.sortColumnIndex = targetColumnIndex;
		}
	}
	

	// Access constructor; the second argument is unused
	ColumnDragListener7(AssemblyEquipmentPanel panel, EmptyHolder2 x0)
	{
		this(panel);
	}
}
