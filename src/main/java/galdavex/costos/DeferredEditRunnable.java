package galdavex.costos;

class DeferredEditRunnable implements Runnable {
	final LaborEditorDialog this$0;

	private DeferredEditRunnable(LaborEditorDialog editorhost) {
		super();
		this$0 = editorhost;
	}
	public void run() {
		if (this$0.grid.isEditing() && this$0.grid.getEditorComponent() != null) {
			this$0.grid.requestFocus();
			this$0.grid.editCellAt(this$0.grid.getSelectedRow(), 0x1);
			this$0.grid.getEditorComponent().requestFocus();
		}
	}
	DeferredEditRunnable(LaborEditorDialog editorhost, EditorMarker editormarker) {
		this(editorhost);
	}
}
