/*
 * Switches the item table of a BoqItemPanel to multi-row selection while the Control key is held,
 * and back to single selection when it is released. On press it records an anchor row and marks
 * the panel dirty. It also clears the detail view, disables navigation and most buttons except cut
 * and remove, and remembers the selected item. On release it reselects one row and lets the panel
 * restore its controls through onFocus. Both handlers do nothing while the panel is hidden or its
 * table model has no rows.
 */
package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ListSelectionModel;

final class ControlKeyListener extends KeyAdapter
{

    ControlKeyListener(BoqItemPanel boqitempanel)
    {
        super();
        panel = boqitempanel;
    }

    @Override
    public void keyPressed(KeyEvent keyevent)
    {
        if(!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
            return;
        // The multiSelectMode check means that once setup has run, repeated press events while the
        // key is held do not reset the anchor or the button states.
        if(keyevent.getKeyCode() == KeyEvent.VK_CONTROL && !panel.multiSelectMode)
        {
            // Math.max turns the -1 returned for an empty selection into 0, so with no row
            // selected the anchor becomes the first row.
            panel.anchorRow = Math.max(panel.itemTable.getSelectedRow(), 0);
            panel.dirty = true;
            panel.detailPanel.clearDetails();
            NavigationToolBar navigationtoolbar = NavigationToolBar.getInstance(panel.mainWindow);
            navigationtoolbar.setNavigationEnabled(false, false, false, true, false, false);
            panel.addButton.setEnabled(false);
            panel.updateButton.setEnabled(false);
            panel.editButton.setEnabled(false);
            panel.cutButton.setEnabled(true);
            panel.deselectButton.setEnabled(false);
            panel.resetButton.setEnabled(false);
            panel.removeButton.setEnabled(true);
            panel.findButton.setEnabled(false);
            panel.pasteButton.setEnabled(false);
            panel.toolbarListener.setItemsEnabled(false, false);
            panel.itemTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            panel.multiSelectMode = true;
            panel.itemTable.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
            panel.mainWindow.setCursor(new Cursor(Cursor.HAND_CURSOR));
            panel.copiedItem = panel.getSelectedItem(false);
        }
    }

    @Override
    public void keyReleased(KeyEvent keyevent)
    {
        if(!panel.isShowing() || panel.tableModel.getDataVector().size() == 0)
            return;
        if(keyevent.getKeyCode() == KeyEvent.VK_CONTROL)
        {
            // Read before the selection mode changes. A value of -1 means no row is selected, and
            // the anchor row recorded on press is reselected instead.
            int i = panel.itemTable.getSelectedRow();
            panel.itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            if(i != -1)
            {
                panel.itemTable.setRowSelectionInterval(i, i);
                if(BoqItemPanel.bypassFlag)
                    panel.itemTable.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
            } else
            {
                panel.itemTable.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
            }
            panel.onFocus();
        }
    }

    final BoqItemPanel panel;
}
