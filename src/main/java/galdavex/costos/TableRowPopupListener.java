/*
 * Builds two popups for the materials table. The main menu has toolbar actions plus copy and
 * paste. The bulk menu is shown on release when several rows are selected in bulk mode.
 * mousePressed captures the single selected material as the copy source. mouseReleased stores the
 * target rows and field on the panel and labels the fill item.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Row popup of the materials list: the material actions, and in multi-select mode the "fill column" item.
 */
class TableRowPopupListener extends MouseAdapter {
	protected JPopupMenu mainPopup = new JPopupMenu();
	protected JPopupMenu headerPopup = new JPopupMenu();
	protected JMenuItem copyItem = new JMenuItem();
	protected JMenuItem pasteItem = new JMenuItem();
	protected JMenuItem fillItem = new JMenuItem();
	/**
	 * Tracks whether fillItem is currently in headerPopup, so that it is removed or re-added only
	 * when its state changes and not on every show.
	 */
	protected boolean fillShown = true;
	final MaterialListPanel panel;

	TableRowPopupListener(MaterialListPanel panel) {
		this.panel = panel;
		ToolbarActionBinder binder = ToolbarActionBinder.getInstance(panel.app);
		// Seven items are bound by array index. The main popup lists them as 0, 1, 5, 6, 2, then
		// copy and paste, then 3 and 4, so menu position does not follow the index.
		JMenuItem[] items = new JMenuItem[7];
		for (int i = 0; i < items.length; i++)
			items[i] = new JMenuItem();
		binder.bindRowAction(items[0]);
		binder.bindColumnAction(items[1]);
		binder.bindCellAction(items[2]);
		binder.bindSelectAction(items[3]);
		binder.bindSortAction(items[4]);
		binder.bindFilterAction(items[5]);
		binder.bindExportAction(items[6]);
		ButtonActionBinder2.getInstance(panel.app).bindSecondary(copyItem);
		ButtonActionBinder2.getInstance(panel.app).bindTertiary(pasteItem);
		mainPopup.add(items[0]);
		mainPopup.add(items[1]);
		mainPopup.add(items[5]);
		mainPopup.add(items[6]);
		mainPopup.add(items[2]);
		mainPopup.addSeparator();
		mainPopup.add(copyItem);
		mainPopup.add(pasteItem);
		mainPopup.addSeparator();
		mainPopup.add(items[3]);
		mainPopup.add(items[4]);

		JMenuItem copyItem2 = new JMenuItem();
		ButtonActionBinder2.getInstance(panel.app).bindSecondary(copyItem2);
		JMenuItem removeItem2 = new JMenuItem();
		// The bulk menu gets its own items, bound to the same filter and cell actions as items 5
		// and 2, because one JMenuItem can sit in only one menu.
		binder.bindFilterAction(removeItem2);
		JMenuItem deleteItem2 = new JMenuItem();
		binder.bindCellAction(deleteItem2);
		binder.bindPrintAction(fillItem);
		headerPopup.add(copyItem2);
		headerPopup.addSeparator();
		headerPopup.add(removeItem2);
		headerPopup.add(deleteItem2);
		headerPopup.addSeparator();
		headerPopup.add(fillItem);
	}

	public void setActionsEnabled(boolean copyEnabled, boolean pasteEnabled) {
		copyItem.setEnabled(copyEnabled);
		pasteItem.setEnabled(pasteEnabled);
	}

	public void mouseReleased(MouseEvent e) {
		int row = panel.table.getSelectedRow();
		int[] selections = panel.table.getSelectedRows();
		if (selections.length > 1 && panel.bulkMode) {
			if (!headerPopup.isPopupTrigger(e))
				return;
			int col = panel.table.columnAtPoint(new Point(e.getX(), e.getY()));
			// With no copied material, the fill item is hidden and the panel's copiedRows and
			// copiedField are cleared, so no earlier target is left behind.
			if (panel.copiedMaterial == null) {
				if (fillShown) {
					headerPopup.remove(fillItem);
					fillShown = false;
				}
				panel.copiedField = null;
				panel.copiedRows = null;
			} else {
				if (!fillShown) {
					headerPopup.add(fillItem);
					fillShown = true;
				}
				panel.copiedRows = selections;
				panel.copiedField = MaterialListPanel.fieldNames[panel.getDefaultColumnMap()[col]];
				// Label example: 3 selected rows under a column headed Price, with a copied scaled
				// value of 12.5, give " 3 Price 12.5".
				fillItem.setText(" " + selections.length + " " + panel.table.getColumnModel().getColumn(col).getHeaderValue()
						+ " " + panel.copiedMaterial.scaledValueForField(panel.copiedField));
			}
			headerPopup.show((Component) e.getSource(), e.getX(), e.getY());
			return;
		}
		if (row != -1 && !panel.dirty && mainPopup.isPopupTrigger(e)) {
			Point p = new Point(e.getX(), e.getY());
			// The cell under the pointer is selected before the popup shows, so the menu acts on
			// it.
			panel.table.setColumnSelectionInterval(panel.table.columnAtPoint(p), panel.table.columnAtPoint(p));
			panel.table.setRowSelectionInterval(panel.table.rowAtPoint(p), panel.table.rowAtPoint(p));
			mainPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (panel.table.getSelectedRow() != -1 && !panel.dirty && e.getClickCount() == 2)
			ToolbarActionBinder.getInstance(panel.app).refreshState();
	}

	public void mousePressed(MouseEvent e) {
		if (panel.bulkMode) {
			int[] selections = panel.table.getSelectedRows();
			// One selected row sets the copy source and zero rows clear it. More than one row
			// leaves it unchanged, so extending the selection keeps the source.
			if (selections.length == 1)
				panel.copiedMaterial = panel.getSelectedMaterial();
			else if (selections.length == 0)
				panel.copiedMaterial = null;
		}
	}
}
