/*
 * Handles focus gained on the EquipmentListPanel while owner.pendingEdit is set. It restores a
 * single-row selection and then calls owner.onFocus.
 */
package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.ListSelectionModel;

final class FocusRestoreListener2 implements FocusListener {
	final EquipmentListPanel owner;

	FocusRestoreListener2(EquipmentListPanel equipmentlistpanel) {
		super();
		owner = equipmentlistpanel;
	}
	public void focusGained(FocusEvent focusevent) {
		boolean bypass = EditorDialog.flag;
		if (owner.pendingEdit) {
			// Nothing happens while the panel is hidden or the model has no rows, because
			// selecting a row in an empty table would throw.
			if (!owner.isShowing() || owner.tableModel.getDataVector().size() == 0)
				return;
			int i = owner.table.getSelectedRow();
			// The table is switched to single selection first. It then keeps the currently
			// selected row, or falls back to owner.anchorRow when no row is selected.
			owner.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (i != -1) {
				owner.table.setRowSelectionInterval(i, i);
				if (bypass)
					owner.table.setRowSelectionInterval(owner.anchorRow, owner.anchorRow);
			} else
				owner.table.setRowSelectionInterval(owner.anchorRow, owner.anchorRow);
			owner.onFocus();
		}
	}
	public void focusLost(FocusEvent focusevent) {
	}
}
