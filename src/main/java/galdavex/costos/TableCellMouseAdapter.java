/*
 * Handles mouse clicks on the equipment dialog's table. A click that leaves column 1 of row 8, 4
 * or 5 selected starts editing that cell. Each row expects its own editor type
 * (EquipmentSearchPanel, CellEditorPanel or ValueEntryPanel), which then gets focus and its text
 * selected. Releasing the mouse selects all text when the active editor is a plain text component.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableCellMouseAdapter extends MouseAdapter {
	final EquipmentDialog2 owner;

	TableCellMouseAdapter(EquipmentDialog2 eq) {
		super();
		owner = eq;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ReorderLockTable t = owner.table;
		if (e.getClickCount() >= 1) {
			t.requestFocus();
			int row = t.getSelectedRow();
			int col = t.getSelectedColumn();
			// Row 8 goes through owner.table, which is the same table as t, and expects the search
			// panel editor.
			if (row == 8 && col == 1) {
				Rectangle r = owner.table.getCellRect(row, 1, true);
				owner.table.scrollRectToVisible(r);
				owner.table.setColumnSelectionInterval(1, 1);
				owner.table.editCellAt(row, 1);
				if (owner.table.getEditorComponent() instanceof EquipmentSearchPanel) {
					EquipmentSearchPanel v = (EquipmentSearchPanel) owner.table.getEditorComponent();
					v.requestFocus();
					v.selectAll();
					v.repaint();
				}
			}
			// Row 4 is prepared only when the editor is a CellEditorPanel; other editors are left
			// untouched.
			if (row == 4 && col == 1) {
				t.scrollRectToVisible(t.getCellRect(row, 1, true));
				t.setColumnSelectionInterval(1, 1);
				t.editCellAt(row, 1);
				if (t.getEditorComponent() instanceof CellEditorPanel) {
					CellEditorPanel tf = (CellEditorPanel) t.getEditorComponent();
					tf.requestFocus();
					tf.selectAll();
					tf.repaint();
				}
			}
			// Row 5 expects a ValueEntryPanel, which selects through selectFieldText.
			if (row == 5 && col == 1) {
				t.scrollRectToVisible(t.getCellRect(row, 1, true));
				t.setColumnSelectionInterval(1, 1);
				t.editCellAt(row, 1);
				if (t.getEditorComponent() instanceof ValueEntryPanel) {
					ValueEntryPanel tf = (ValueEntryPanel) t.getEditorComponent();
					tf.requestFocus();
					tf.selectFieldText();
					tf.repaint();
				}
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ReorderLockTable t = owner.table;
		if (e.getClickCount() >= 1) {
			t.getSelectedRow();
			t.getSelectedColumn();
			// The panel editors above are not JTextComponents, so this release step affects only
			// plain text editors.
			if (t.getEditorComponent() instanceof JTextComponent) {
				t.requestFocus();
				t.getEditorComponent().requestFocus();
				((JTextComponent) t.getEditorComponent()).selectAll();
			}
		}
	}
}
