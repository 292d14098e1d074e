/*
 * Mouse handling for the assembly dialog's table. A release moves focus into an active text editor
 * and selects all of its text. A click on column 1 of row 3 or row 4 starts editing that cell with
 * its own editor panel and selects the content, so the next keystrokes replace it.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class CellEditMouseListener3 extends MouseAdapter
{
	final AssemblyTableDialog dialog;

	CellEditMouseListener3(AssemblyTableDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void mouseReleased(MouseEvent mouseEvent)
	{
		ReorderLockTable table = dialog.table;
		int clickCount = mouseEvent.getClickCount();
		if (clickCount >= 1)
		{
			int row = table.getSelectedRow();
			int column = table.getSelectedColumn();
			if (table.getEditorComponent() instanceof JTextComponent)
			{
				// The table is focused before its editor component, so focus ends up on the editor
				// that sits inside it.
				table.requestFocus();
				table.getEditorComponent().requestFocus();
				((JTextComponent)table.getEditorComponent()).selectAll();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent)
	{
		ReorderLockTable table = dialog.table;
		int clickCount = mouseEvent.getClickCount();
		if (clickCount >= 1)
		{
			table.requestFocus();
			int row = table.getSelectedRow();
			int column = table.getSelectedColumn();
			// Row 3 is edited through a CellEditorPanel. editCellAt installs the editor, so
			// getEditorComponent is only read after that call.
			if (row == 3 && column == 1)
			{
				table.scrollRectToVisible(table.getCellRect(row, 1, true));
				// The column selection is pinned to column 1 so it agrees with the cell being
				// edited.
				table.setColumnSelectionInterval(1, 1);
				table.editCellAt(row, 1);
				if (table.getEditorComponent() instanceof CellEditorPanel)
				{
					CellEditorPanel cePanel = (CellEditorPanel)table.getEditorComponent();
					cePanel.requestFocus();
					cePanel.selectAll();
					cePanel.repaint();
				}
			}
			// Row 4 follows the same steps but expects a ValueEntryPanel, whose field text is
			// selected instead.
			if (row == 4 && column == 1)
			{
				table.scrollRectToVisible(table.getCellRect(row, 1, true));
				table.setColumnSelectionInterval(1, 1);
				table.editCellAt(row, 1);
				if (table.getEditorComponent() instanceof ValueEntryPanel)
				{
					ValueEntryPanel vePanel = (ValueEntryPanel)table.getEditorComponent();
					vePanel.requestFocus();
					vePanel.selectFieldText();
					vePanel.repaint();
				}
			}
		}
	}
}
