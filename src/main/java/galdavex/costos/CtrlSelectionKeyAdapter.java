package galdavex.costos;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CtrlSelectionKeyAdapter extends KeyAdapter
{

	public void keyPressed(KeyEvent k)
	{
        if (panel.isShowing() && panel.tableModel.getDataVector().size() != 0)
        {
            if (k.getKeyCode() == KeyEvent.VK_CONTROL && !panel.selecting)
            {
                panel.anchorRow = panel.table.getSelectedRow();
                panel.ctrlPressed = true;
                NavigationToolBar.getInstance(panel.frame).setNavigationEnabled(false, false, false, true, false, false);
                NavigationToolBar.getInstance(panel.frame).setFilterEnabled(false, false);
                MainToolBar.getInstance(panel.frame).setButtonsEnabled(false, false, false);
                panel.addButton.setEnabled(false);
                panel.editButton.setEnabled(false);
                panel.saveButton.setEnabled(true);
                panel.deleteButton.setEnabled(false);
                panel.cancelButton.setEnabled(true);
                panel.copyButton.setEnabled(false);
                panel.pasteButton.setEnabled(false);
                panel.navigationBar.setButtonsEnabled(false, false);
                panel.table.setSelectionMode(2);
                panel.selecting = true;
                panel.table.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
                panel.frame.setCursor(new Cursor(12));
                panel.savedState = panel.captureSelection();
            }
        }
	}

	public void keyReleased(KeyEvent k)
	{
        if (panel.isShowing() && panel.tableModel.getDataVector().size() != 0)
        {
            if (k.getKeyCode() == KeyEvent.VK_CONTROL)
            {
                int row = panel.table.getSelectedRow();
                panel.table.setSelectionMode(0);
                if (row != -1)
                {
                    panel.table.setRowSelectionInterval(row, row);
                    if (ValueEntryPanel.skipFlag != 0)
                        panel.table.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
                } else
                {
                    panel.table.setRowSelectionInterval(panel.anchorRow, panel.anchorRow);
                }
                panel.restoreSelection();
            }
        }
	}

	CtrlSelectionKeyAdapter(GekCodeEditorPanel gekcodeeditorpanel)
	{
		panel = gekcodeeditorpanel;
	}

	final GekCodeEditorPanel panel;
}
