/*
 * Key listener for the BOQ item dialog's table. On every key release it focuses the table and any
 * active cell editor; on Tab it also opens column 1 of the selected row for editing with its text
 * selected. BoqItemPanel.bypassFlag decides whether handling stops at the first matching editor
 * type or continues through the later checks.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabKeyNavigator2 extends KeyAdapter
{
	final BoqItemDialog outer;

	TabKeyNavigator2(BoqItemDialog outer2)
	{
		outer = outer2;
	}

	@Override
	public void keyReleased(KeyEvent keyevent)
	{
		Object component;
		Rectangle columnSelection;
		boolean flag =BoqItemPanel.bypassFlag;
		// Runs for every released key, not only Tab, so focus is returned to the table first.
		outer.itemTable.requestFocus();
		int activeRow = outer.itemTable.getSelectedRow();
		tabHandling:
		if (keyevent.getKeyCode() == KeyEvent.VK_TAB)
		{
			// activeRow is -1 when no row is selected, in which case editCellAt starts no edit.
			columnSelection=outer.itemTable.getCellRect(activeRow, 1, true);
			outer.itemTable.scrollRectToVisible(columnSelection);
			outer.itemTable.setColumnSelectionInterval(1, 1);
			outer.itemTable.editCellAt(activeRow, 1);
			// Handles three editor kinds in turn: plain text components, the button-backed
			// CellEditorPanel and ValueEntryPanel, each getting focus and selected text.
			if (outer.itemTable.getEditorComponent() instanceof JTextComponent)
			{
				component = outer.itemTable.getEditorComponent();
				outer.itemTable.getEditorComponent().requestFocus();
				((JTextComponent)component).selectAll();
				if(!flag)
				{
					break tabHandling;
				}
			}
			if (outer.itemTable.getEditorComponent() instanceof CellEditorPanel)
			{
				component = outer.itemTable.getEditorComponent();
				((CellEditorPanel)component).requestFocus();
				((CellEditorPanel)component).selectAll();
				((CellEditorPanel)component).repaint();
				if(!flag)
				{
					break tabHandling;
				}
			}
			if (outer.itemTable.getEditorComponent() instanceof ValueEntryPanel)
			{
				component = outer.itemTable.getEditorComponent();
				((ValueEntryPanel)component).requestFocus();
				((ValueEntryPanel)component).selectFieldText();
				((ValueEntryPanel)component).repaint();
			}
		}
		// After the Tab step, or for any other key, the current editor is focused again without
		// selecting text; with bypassFlag false, the first matching type ends the method.
		if (outer.itemTable.getEditorComponent() instanceof JTextComponent)
		{
			component = outer.itemTable.getEditorComponent();
			((JTextComponent)component).requestFocus();
			if(!flag)
			{
				return;
			}
		}
		if (outer.itemTable.getEditorComponent() instanceof CellEditorPanel)
		{
			component = outer.itemTable.getEditorComponent();
			((CellEditorPanel)component).requestFocus();
			((CellEditorPanel)component).repaint();
			if(!flag)
			{
				return;
			}
		}
		if (outer.itemTable.getEditorComponent() instanceof ValueEntryPanel)
		{
			component = outer.itemTable.getEditorComponent();
			((ValueEntryPanel)component).requestFocus();
			((ValueEntryPanel)component).repaint();
		}
	}
}
