package galdavex.costos;

// Restarts editing of the second column in the selected row and gives the editor focus.
class DeferredEditStarter implements Runnable {
	final GekCodeDialog2 this$0;

	DeferredEditStarter(final GekCodeDialog2 dialog) {
		super();
		this.this$0 = dialog;
	}

	@Override
	public void run() {
		if (this.this$0.table.isEditing()) {
			if (this.this$0.table.getEditorComponent() != null) {
				this.this$0.table.requestFocus();
				this.this$0.table.editCellAt(this.this$0.table.getSelectedRow(), 1);
				this.this$0.table.getEditorComponent().requestFocus();
			}

		}
	}

}
