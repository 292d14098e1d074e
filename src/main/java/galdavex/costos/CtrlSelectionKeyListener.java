/*
 * Key listener for the salary panel that makes holding Ctrl switch the table to multi-row
 * selection. The press setup runs only while the owner's editing flag is false, and it sets that
 * flag. Releasing Ctrl returns the table to single selection and clears the dirty mark.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ListSelectionModel;

final class CtrlSelectionKeyListener extends KeyAdapter
{
	public void keyPressed(KeyEvent evt)
	{
		// An empty table is skipped because setRowSelectionInterval on row 0 of a table with no
		// rows throws.
		if(!owner.isShowing() || (owner.tableModel.getDataVector().size() == 0))
			return;

		if(evt.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			if (!owner.editing)
			{
				// Holding CTRL switches the table to multiple-row selection.
				owner.defaultRow = Math.max(owner.table.getSelectedRow(), 0);
				// The setup marks the controller dirty, disables navigation, filter, toolbar, add
				// and print, and enables delete.
				owner.controller.markDirty();
				owner.table.unlockReordering();
				NavigationToolBar.getInstance(owner.frame).setNavigationEnabled(false, false, false, true, false, false);
				NavigationToolBar.getInstance(owner.frame).setFilterEnabled(false, false);
				MainToolBar.getInstance(owner.frame).setButtonsEnabled(false, false, false);
				owner.addButton.setEnabled(false);
				owner.printButton.setEnabled(false);
				owner.deleteButton.setEnabled(true);
				owner.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				owner.editing = true;
				owner.table.setRowSelectionInterval(owner.defaultRow, owner.defaultRow);
				this.owner.frame.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
			}
		}
	}

	public void keyReleased(KeyEvent evt)
	{
		if(!owner.isShowing() || (owner.tableModel.getDataVector().size() == 0))
			return;

		if(evt.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			// With no selection (-1) the row saved on key press is reselected, so single-selection
			// mode always ends with a row chosen. While ReportPanel.suppressEvents is set, the
			// saved row wins even over a selected row.
			int currentRow = owner.table.getSelectedRow();
			owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (currentRow != -1)
			{
				owner.table.setRowSelectionInterval(currentRow,currentRow);
				if (ReportPanel.suppressEvents)
					owner.table.setRowSelectionInterval(owner.defaultRow,owner.defaultRow);
			}
			else
				owner.table.setRowSelectionInterval(owner.defaultRow,owner.defaultRow);
			owner.controller.clearDirty();
			Rectangle r1 = owner.table.getCellRect(owner.table.getSelectedRow(), owner.table.getSelectedColumn(), true);
			owner.table.scrollRectToVisible(r1);
		}
	}

    final SalaryPanel owner;

    CtrlSelectionKeyListener(SalaryPanel owner)
    {
    	this.owner = owner;
    }
}
