package galdavex.costos;

// Restarts editing of the second column in the selected row and gives the editor focus.
class DeferredEditStarter implements Runnable {
	final GekCodeDialog2 owner;

	DeferredEditStarter(final GekCodeDialog2 dialog) {
		super();
		this.owner = dialog;
	}

	@Override
	public void run() {
		if (this.owner.table.isEditing()) {
			if (this.owner.table.getEditorComponent() != null) {
				this.owner.table.requestFocus();
				this.owner.table.editCellAt(this.owner.table.getSelectedRow(), 1);
				this.owner.table.getEditorComponent().requestFocus();
			}

		}
	}

}
