package galdavex.costos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusRestoreListener2 implements FocusListener {
	final EquipmentListPanel this$0;

	FocusRestoreListener2(EquipmentListPanel equipmentlistpanel) {
		super();
		this$0 = equipmentlistpanel;
	}
	public void focusGained(FocusEvent focusevent) {
		boolean bypass = EditorDialog.flag;
		if (this$0.pendingEdit) {
			if (!this$0.isShowing() || this$0.tableModel.getDataVector().size() == 0)
				return;
			int i = this$0.table.getSelectedRow();
			this$0.table.setSelectionMode(0x0);
			if (i != -1) {
				this$0.table.setRowSelectionInterval(i, i);
				if (bypass)
					this$0.table.setRowSelectionInterval(this$0.anchorRow, this$0.anchorRow);
			} else
				this$0.table.setRowSelectionInterval(this$0.anchorRow, this$0.anchorRow);
			this$0.onFocus();
		}
	}
	public void focusLost(FocusEvent focusevent) {
	}
}
