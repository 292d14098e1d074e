/*
 * Reloads the items of the table model's dialog for that dialog's current project when run.
 */
package galdavex.costos;

final class DeferredRefreshTask implements Runnable {

	final ExpenseTableModel tableModel;

	DeferredRefreshTask(final ExpenseTableModel tableModel) {
		super();

		this.tableModel = tableModel;
	}

	public void run() {
		tableModel.dialog.reloadItems(tableModel.dialog.project);
	}
}
