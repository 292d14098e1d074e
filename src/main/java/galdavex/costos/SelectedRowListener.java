/*
 * Marks the SubcontractorDialog2 dialog as modified when the selected row's name no longer matches
 * the field editor's rank value.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedRowListener implements ActionListener {
	final SubcontractorDialog2 dialog;

	SelectedRowListener(SubcontractorDialog2 sl) {
		dialog = sl;
	}


	public void actionPerformed(ActionEvent e) {
		int currentrow = dialog.itemTable.getSelectedRow();
		
		// The selected view row is used directly as a model row; it must be within the model's
		// range, otherwise nothing happens.
		if(currentrow >= 0 && currentrow < dialog.model.getRowCount()) {
			// Column 1 holds the compared name, taken as text; a value equal to the rank value
			// leaves the modified flag unchanged.
			String itemName = dialog.model.getValueAt(currentrow, 1).toString();
			if(!itemName.equals(dialog.fieldEditor.getRankValue())) {
				dialog.setModified(true);
			}
		}
	}
}
