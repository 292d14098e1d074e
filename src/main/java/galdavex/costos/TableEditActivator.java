/*
 * Mouse listener for the ItemAdder table. On release it focuses the open text editor and selects
 * all of its text. On a click on column 1 of row 7 or row 8, it starts editing that cell with the
 * row's own editor panel, with the old value selected so that typing replaces it.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableEditActivator extends MouseAdapter {
	final ItemAdder dialog;

	TableEditActivator(ItemAdder y) {
		super();
		dialog = y;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ReorderLockTable table = dialog.table;
		if (e.getClickCount() < 1)
			return;
		int i = table.getSelectedRow();
		int l = table.getSelectedColumn();
		// Select-all runs only when the active editor is a JTextComponent. With no editor open,
		// getEditorComponent gives null and the instanceof test is false.
		if (table.getEditorComponent() instanceof JTextComponent) {
			table.requestFocus();
			table.getEditorComponent().requestFocus();
			JTextComponent tc = (JTextComponent)table.getEditorComponent();
			tc.selectAll();
		}
	
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ReorderLockTable table = dialog.table;
		if (e.getClickCount() < 1)
			return;
		table.requestFocus();
		int i = table.getSelectedRow();
		int l = table.getSelectedColumn();
		if (i == 7 && l == 1) {
			Rectangle rect = table.getCellRect(i, 1, true);
			table.scrollRectToVisible(rect);
			table.setColumnSelectionInterval(1, 1);
			table.editCellAt(7, 1);
			// The editor is focused and selected only if it is a CellEditorPanel. Any other editor
			// type stays as editCellAt left it.
			if (table.getEditorComponent() instanceof CellEditorPanel) {
				CellEditorPanel tc = (CellEditorPanel) table
						.getEditorComponent();
				tc.requestFocus();
				tc.selectAll();
				tc.repaint();
			}
            // Unless BoqItemPanel.bypassFlag is set, handling of a row 7 click ends here.
            if (!BoqItemPanel.bypassFlag) return;
		}
		if (i == 8 && l == 1) {
			Rectangle rect = table.getCellRect(i, 1, true);
			table.scrollRectToVisible(rect);
			table.setColumnSelectionInterval(1, 1);
			table.editCellAt(8, 1);
			// Row 8 expects a ValueEntryPanel and selects its field text instead of calling
			// selectAll.
			if (table.getEditorComponent() instanceof ValueEntryPanel) {
				ValueEntryPanel tc = (ValueEntryPanel) table
						.getEditorComponent();
				tc.requestFocus();
				tc.selectFieldText();
				tc.repaint();
	
			}
		}
	}
}
