package galdavex.costos;

/**
 * Refocuses the equipment dialog's editor. If the table is already editing with a live editor, it
 * restarts editing in column 1 of the selected row and focuses that editor.
 */
class DeferredEditorFocus implements Runnable {
	final EquipmentEditDialog dialog;

	DeferredEditorFocus(EquipmentEditDialog editDialog2) {
		super();
		dialog = editDialog2;
	}

	@Override
	public void run() {
		if (dialog.table.isEditing() && dialog.table.getEditorComponent() != null) {
			dialog.table.requestFocus();
			dialog.table.editCellAt(dialog.table.getSelectedRow(), 1);
			dialog.table.getEditorComponent().requestFocus();
		}
	}
}
