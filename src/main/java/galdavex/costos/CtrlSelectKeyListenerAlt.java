/*
 * Key listener for the material list. Holding Ctrl switches the table to multi-row selection, and
 * releasing Ctrl returns it to single selection. On press it records a fallback row, disables most
 * toolbar and panel buttons except copy and delete, and sets bulkMode. On release it restores a
 * single selected row and calls the panel's onFocus. Both handlers ignore keys while the panel is
 * hidden or the model has no rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlSelectKeyListenerAlt extends KeyAdapter
{
	final MaterialListPanel outer;

	CtrlSelectKeyListenerAlt(MaterialListPanel outer2)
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
			// bulkMode keeps key auto-repeat from rerunning this setup while Ctrl stays down; this
			// class sets it but never clears it.
			if (!outer.bulkMode)
			{
				// Falls back to row 0 when nothing is selected (-1), so the selection interval
				// below is valid on a non-empty table.
				outer.fallbackRow = Math.max(outer.table.getSelectedRow(), 0);
				outer.dirty=true;
				NavigationToolBar.getInstance(outer.app).setNavigationEnabled(false, false, false, true, false, false);
				NavigationToolBar.getInstance(outer.app).setFilterEnabled(false, false);
				MainToolBar.getInstance(outer.app).setButtonsEnabled(false, false, false);
				outer.addButton.setEnabled(false);
				outer.editButton.setEnabled(false);
				outer.copyButton.setEnabled(true);
				outer.reloadButton.setEnabled(false);
				outer.deleteButton.setEnabled(true);
				outer.findButton.setEnabled(false);
				outer.viewButton.setEnabled(false);
				outer.toolbarListener.setRowButtonsEnabled(false, false);
				outer.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				outer.bulkMode=true;
				outer.table.setRowSelectionInterval(outer.fallbackRow, outer.fallbackRow);
				outer.app.setCursor(new Cursor(Cursor.HAND_CURSOR));
				// Snapshot taken after the fallback row has been selected.
				outer.copiedMaterial = outer.getSelectedMaterial();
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
			// Keeps the last selected row, unless AbstractDialog.confirmed forces the fallback
			// row; with no selection left, the fallback row is reselected.
			if (activeRow != -1)
			{
				outer.table.setRowSelectionInterval(activeRow, activeRow);
				if (AbstractDialog.confirmed)
				{
					outer.table.setRowSelectionInterval(outer.fallbackRow, outer.fallbackRow);
				}
			}
			else
			{
				outer.table.setRowSelectionInterval(outer.fallbackRow, outer.fallbackRow);
			}
			outer.onFocus();
		}
	}

}
