package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusRestoreListener2 implements FocusListener {
	final EquipmentListPanel owner;

	FocusRestoreListener2(EquipmentListPanel equipmentlistpanel) {
		super();
		owner = equipmentlistpanel;
	}
	public void focusGained(FocusEvent focusevent) {
		boolean bypass = EditorDialog.flag;
		if (owner.pendingEdit) {
			if (!owner.isShowing() || owner.tableModel.getDataVector().size() == 0)
				return;
			int i = owner.table.getSelectedRow();
			owner.table.setSelectionMode(0x0);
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
