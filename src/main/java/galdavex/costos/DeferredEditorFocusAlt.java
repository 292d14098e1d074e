package galdavex.costos;

/**
 * Refocuses the labor editor's field table. If that table is already editing with a live editor,
 * it restarts editing in column 1 of the selected row and focuses the editor.
 */
class DeferredEditorFocusAlt implements Runnable {
	final LaborEditor owner;

	DeferredEditorFocusAlt(LaborEditor laborEditor) {
		super();
		owner = laborEditor;
	}

	@Override
	public void run() {
		if (owner.fieldTable.isEditing() && owner.fieldTable.getEditorComponent() != null) {
			owner.fieldTable.requestFocus();
			owner.fieldTable.editCellAt(owner.fieldTable.getSelectedRow(), 1);
			owner.fieldTable.getEditorComponent().requestFocus();
		}

	}
}
