/*
 * When the LaborEditorDialog grid is editing and has an editor component, refocuses the grid,
 * starts editing column 1 of the selected row again and gives focus to that editor.
 */
package galdavex.costos;

class DeferredEditRunnable implements Runnable {
	final LaborEditorDialog owner;

	private DeferredEditRunnable(LaborEditorDialog editorhost) {
		super();
		owner = editorhost;
	}
	public void run() {
		if (owner.grid.isEditing() && owner.grid.getEditorComponent() != null) {
			owner.grid.requestFocus();
			owner.grid.editCellAt(owner.grid.getSelectedRow(), 0x1);
			owner.grid.getEditorComponent().requestFocus();
		}
	}
	DeferredEditRunnable(LaborEditorDialog editorhost, EditorMarker editormarker) {
		this(editorhost);
	}
}
