/*
 * A key listener for SubcontractorDialog's table. On a Tab release it moves editing to column 1 of
 * the current row and prepares the editor by focusing it and selecting its contents. After any key
 * release it refocuses whichever editor is active. Three editor kinds are handled: plain text
 * components, CellEditorPanel and ValueEntryPanel.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabNavigationKeyAdapter extends KeyAdapter
{

	public void keyReleased(KeyEvent e)
	{
		int exDialogSatus = OwnedDialogWithTitle.exitCode;
		// Focus goes to the table first, and the checks below pass it back to an active editor.
		dialog.table.requestFocus();
		int currentRow = dialog.table.getSelectedRow();
		// The labeled block lets Tab handling stop after the first editor kind it prepares, then
		// go on to the refocus steps below.
		tabKey:
		if (e.getKeyCode() == KeyEvent.VK_TAB)
		{
			Rectangle rect = dialog.table.getCellRect(currentRow, 1, true);
			dialog.table.scrollRectToVisible(rect);
			dialog.table.setColumnSelectionInterval(1, 1);
			// editCellAt must run before getEditorComponent, which is only non-null while a cell
			// is being edited.
			dialog.table.editCellAt(currentRow, 1);
			if (dialog.table.getEditorComponent() instanceof JTextComponent)
			{
				dialog.table.getEditorComponent().requestFocus();
				((JTextComponent)dialog.table.getEditorComponent()).selectAll();
				if (exDialogSatus == 0) break tabKey;
			}
			if (dialog.table.getEditorComponent() instanceof CellEditorPanel)
			{
				CellEditorPanel panel = (CellEditorPanel)dialog.table.getEditorComponent();
				panel.requestFocus();
				panel.selectAll();
				panel.repaint();
				if (exDialogSatus == 0) break tabKey;
			}
			if (dialog.table.getEditorComponent() instanceof ValueEntryPanel)
			{
				ValueEntryPanel panel = (ValueEntryPanel)dialog.table.getEditorComponent();
				panel.requestFocus();
				panel.selectFieldText();
				panel.repaint();
			}
		}
		// Runs for every key released, Tab or not, so an active editor takes focus back from the
		// table.
		if (dialog.table.getEditorComponent() instanceof JTextComponent)
		{
			((JTextComponent)dialog.table.getEditorComponent()).requestFocus();
			if (exDialogSatus == 0) return;
		}
		if (dialog.table.getEditorComponent() instanceof CellEditorPanel)
		{
			CellEditorPanel panel = (CellEditorPanel)dialog.table.getEditorComponent();
			panel.requestFocus();
			panel.repaint();
			if (exDialogSatus == 0) return;
		}
		if (dialog.table.getEditorComponent() instanceof ValueEntryPanel)
		{
			ValueEntryPanel panel = (ValueEntryPanel)dialog.table.getEditorComponent();
			panel.requestFocus();
			panel.repaint();
		}
	}

	TabNavigationKeyAdapter(SubcontractorDialog subcontractordialog)
	{
		dialog = subcontractordialog;
	}

	final SubcontractorDialog dialog;
}
