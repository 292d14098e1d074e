/*
 * Handles mouse clicks on the subcontractor dialog's item table. A click that leaves row 5 or row
 * 6 of column 1 selected starts editing that cell and prepares its custom editor. Releasing the
 * mouse then selects all text when the active editor is a plain text component.
 */
package galdavex.costos;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

final class TableCellClickAdapter extends MouseAdapter {
	final SubcontractorDialog2 owner;

	TableCellClickAdapter(SubcontractorDialog2 subdlg) {
		super();
		owner = subdlg;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ReorderLockTable t = owner.itemTable;
		// Any click count of one or more counts, so single and double clicks take the same path.
		if (e.getClickCount() >= 1) {
			t.requestFocus();
			int row = t.getSelectedRow();
			int col = t.getSelectedColumn();
			// Row 5 is handled only when the editor is a CellEditorPanel; any other editor is left
			// as editCellAt produced it.
			if (row == 5 && col == 1) {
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
			// Row 6 expects a ValueEntryPanel, which selects its text through selectFieldText
			// rather than selectAll.
			if (row == 6 && col == 1) {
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
		ReorderLockTable t = owner.itemTable;
		if (e.getClickCount() >= 1) {
			t.getSelectedRow();
			t.getSelectedColumn();
			// Only text-component editors get their contents selected on release. The panel
			// editors are handled in mouseClicked.
			if (t.getEditorComponent() instanceof JTextComponent) {
				t.requestFocus();
				t.getEditorComponent().requestFocus();
				((JTextComponent) t.getEditorComponent()).selectAll();
			}
		}
	}
}
