/*
 * A key listener for GekCodeEditorPanel that turns holding Ctrl into a multi-row selection mode.
 * Pressing Ctrl locks most controls and widens the selection. Releasing it collapses the selection
 * back to one row and hands control back through onFocus. Both steps act only while the panel is
 * showing and its model has rows. They share state through the panel's defaultRow, multiSelect and
 * dirty fields.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class CtrlSelectionKeyAdapter extends KeyAdapter
{

	public void keyPressed(KeyEvent k)
	{
        if (panel.isShowing() && panel.model.getDataVector().size() != 0)
        {
            // multiSelect keeps key auto-repeat from re-running this setup while Ctrl stays held.
            if (k.getKeyCode() == KeyEvent.VK_CONTROL && !panel.multiSelect)
            {
                // getSelectedRow returns -1 when nothing is selected, so max(..., 0) anchors on
                // the first row instead.
                panel.defaultRow = Math.max(panel.table.getSelectedRow(), 0);
                panel.dirty = true;
                NavigationToolBar.getInstance(panel.owner).setNavigationEnabled(false, false, false, true, false, false);
                NavigationToolBar.getInstance(panel.owner).setFilterEnabled(false, false);
                MainToolBar.getInstance(panel.owner).setButtonsEnabled(false, false, false);
                panel.cancelButton.setEnabled(false);
                panel.acceptButton.setEnabled(false);
                // Of the panel's own buttons, only print and delete stay enabled while several
                // rows may be picked.
                panel.printButton.setEnabled(true);
                panel.searchButton.setEnabled(false);
                panel.deleteButton.setEnabled(true);
                panel.editButton.setEnabled(false);
                panel.newButton.setEnabled(false);
                panel.viewMenu.setItemsEnabled(false, false);
                panel.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                panel.multiSelect = true;
                panel.table.setRowSelectionInterval(panel.defaultRow, panel.defaultRow);
                panel.owner.setCursor(new Cursor(Cursor.HAND_CURSOR));
                // Taken after the anchor row is selected, so it reflects that row.
                panel.editedTable = panel.getSelectedTable();
            }
        }
	}

	public void keyReleased(KeyEvent k)
	{
        if (panel.isShowing() && panel.model.getDataVector().size() != 0)
        {
            if (k.getKeyCode() == KeyEvent.VK_CONTROL)
            {
                // JTable.getSelectedRow returns the lowest selected index, so a multi-row pick
                // collapses to its topmost row. With nothing selected, the anchor row saved on
                // press is restored.
                int row = panel.table.getSelectedRow();
                panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                if (row != -1)
                {
                    panel.table.setRowSelectionInterval(row, row);
                    if (ValueEntryPanel.skipFlag != 0)
                        panel.table.setRowSelectionInterval(panel.defaultRow, panel.defaultRow);
                } else
                {
                    panel.table.setRowSelectionInterval(panel.defaultRow, panel.defaultRow);
                }
                panel.onFocus();
            }
        }
	}

	CtrlSelectionKeyAdapter(GekCodeEditorPanel gekcodeeditorpanel)
	{
		panel = gekcodeeditorpanel;
	}

	final GekCodeEditorPanel panel;
}
