/*
 * Marks the EquipmentEditDialog modified when the selected row's column-1 value, as text, differs
 * from the value editor's getSavedB(). With no selection, or a row outside support's row count,
 * nothing happens.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableEditorActionListener implements ActionListener {
	final EquipmentEditDialog panel;
	
	TableEditorActionListener(EquipmentEditDialog dialog) {
		this.panel = dialog;
	}
	
	@Override
	public void actionPerformed( ActionEvent e) {
		int _row = this.panel.table.getSelectedRow();
		
		// getSelectedRow returns -1 with no selection; the upper bound keeps getValueAt within
		// support's rows.
		if (_row < 0 || _row >= this.panel.support.getRowCount()) return;
		if (!this.panel.support.getValueAt(_row, 1).toString().equals(this.panel.valueEditor.getSavedB())) {
			this.panel.setModified(true);
		}
	}
}
