/*
 * Marks a LaborEditor modified when the selected row's column-1 text no longer equals
 * getSavedUnit() from its field editor.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableEditorDialogActionListener implements ActionListener {
	final LaborEditor editor;
	
	TableEditorDialogActionListener(LaborEditor editor) {
		this.editor = editor;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		int _row = this.editor.fieldTable.getSelectedRow();
		
		// Returns early with no selection (-1) or a row past the controller's count; with 5 rows,
		// row 5 returns early.
		if (_row < 0 || _row >= this.editor.controller.getRowCount()) return;
			// The cell value must be non-null for toString to succeed.
			if (!this.editor.controller.getValueAt(_row,1).toString().equals(this.editor.fieldEditor.getSavedUnit())) {
				this.editor.setModified(true);
			}
	}
}
