/*
 * Key listener for the equipment list. Holding Ctrl switches the table to multi-row selection, and
 * releasing Ctrl returns it to single selection. On press it records an anchor row, disables most
 * toolbar and panel buttons except copy and remove, and marks the panel as pending. On release it
 * restores a single selected row and calls the panel's onFocus. Both handlers ignore keys while
 * the panel is hidden or the model has no rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlSelectKeyListener3 extends KeyAdapter
{
	final EquipmentListPanel outer;

	CtrlSelectKeyListener3(EquipmentListPanel outer2)
	{
		outer = outer2;
	}

	@Override
	public void keyPressed(KeyEvent event)
	{
		if (outer.isShowing())
		{
			if (outer.tableModel.getDataVector().size() == 0 )
			{
				return;
			}
		}
		else
		{
			return;
		}
		if (event.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			// pendingEdit keeps key auto-repeat from rerunning this setup while Ctrl stays down;
			// this class sets it but never clears it.
			if (!outer.pendingEdit)
			{
				// Falls back to row 0 when nothing is selected (-1), so the selection interval
				// below is valid on a non-empty table.
				outer.anchorRow = Math.max(outer.table.getSelectedRow(), 0);
				outer.dirty=true;
				NavigationToolBar.getInstance(outer.owner).setNavigationEnabled(false,
						false, false, true, false, false);
				NavigationToolBar.getInstance(outer.owner).setFilterEnabled(false, false);
				MainToolBar.getInstance(outer.owner).setButtonsEnabled(false, false, false);
				outer.addButton.setEnabled(false);
				outer.editButton.setEnabled(false);
				outer.copyButton.setEnabled(true);
				outer.reloadButton.setEnabled(false);
				outer.removeButton.setEnabled(true);
				outer.findButton.setEnabled(false);
				outer.viewButton.setEnabled(false);
				outer.toolBarListener.setZoomEnabled(false, false);
				outer.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				outer.pendingEdit=true;
				outer.table.setRowSelectionInterval(outer.anchorRow, outer.anchorRow);
				outer.owner.setCursor(new Cursor(Cursor.HAND_CURSOR));
				// Snapshot taken after the anchor row has been selected.
				outer.currentEquipment = outer.getSelectedTable();
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent keyevent)
	{
		if (outer.isShowing())
		{
			if (outer.tableModel.getDataVector().size() == 0 )
			{
				return;
			}
		}
		else
		{
			return;
		}
		if (keyevent.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			int activeRow;
			activeRow = outer.table.getSelectedRow();
			outer.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Keeps the last selected row, unless EditorDialog.flag forces the anchor instead;
			// with no selection left, the anchor row is reselected.
			if (activeRow != -1)
			{
				outer.table.setRowSelectionInterval(activeRow, activeRow);
				if (EditorDialog.flag)
				{
					outer.table.setRowSelectionInterval(outer.anchorRow, outer.anchorRow);
				}
			}
			else
			{
				outer.table.setRowSelectionInterval(outer.anchorRow, outer.anchorRow);
			}
			outer.onFocus();
		}
	}

}
