/*
 * Builds two popup menus from shared action binders and picks one on mouse release. When more than
 * one row is selected while pendingEdit is set, the header popup offers copy, remove, delete and a
 * fill item labelled from the column under the cursor. Otherwise the main popup offers the
 * equipment actions. mousePressed records the current equipment that a later release reads.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Row popup of the equipment list: the equipment actions, and in multi-select mode the "fill column" item.
 */
class RowContextMenuListener2 extends MouseAdapter {
	protected JPopupMenu mainPopup = new JPopupMenu();
	protected JPopupMenu headerPopup = new JPopupMenu();
	protected JMenuItem copyItem = new JMenuItem();
	protected JMenuItem pasteItem = new JMenuItem();
	protected JMenuItem fillItem = new JMenuItem();
	/**
	 * Records whether fillItem is currently in headerPopup, so it is removed or re-added only when
	 * that state changes.
	 */
	protected boolean fillShown = true;
	final EquipmentListPanel panel;

	RowContextMenuListener2(EquipmentListPanel panel) {
		this.panel = panel;
		ActionOwner binder = ActionOwner.getInstance(panel.owner);
		// Items 0 to 6 get actions 1 to 7; the main popup lists them as actions 1, 2, 6, 7, 3,
		// then copy and paste, then actions 4 and 5.
		JMenuItem[] items = new JMenuItem[7];
		for (int i = 0; i < items.length; i++)
			items[i] = new JMenuItem();
		binder.bindAction1(items[0]);
		binder.bindAction2(items[1]);
		binder.bindAction3(items[2]);
		binder.bindAction4(items[3]);
		binder.bindAction5(items[4]);
		binder.bindAction6(items[5]);
		binder.bindAction7(items[6]);
		ButtonActionBinder2.getInstance(panel.owner).bindSecondary(copyItem);
		ButtonActionBinder2.getInstance(panel.owner).bindTertiary(pasteItem);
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

		// The header popup gets fresh items for copy and for actions 6 and 3, because a Swing
		// component can sit in only one container at a time.
		JMenuItem copyItem2 = new JMenuItem();
		ButtonActionBinder2.getInstance(panel.owner).bindSecondary(copyItem2);
		JMenuItem removeItem2 = new JMenuItem();
		binder.bindAction6(removeItem2);
		JMenuItem deleteItem2 = new JMenuItem();
		binder.bindAction3(deleteItem2);
		binder.bindAction8(fillItem);
		headerPopup.add(copyItem2);
		headerPopup.addSeparator();
		headerPopup.add(removeItem2);
		headerPopup.add(deleteItem2);
		headerPopup.addSeparator();
		headerPopup.add(fillItem);
	}

	public void setItemsEnabled(boolean copyEnabled, boolean pasteEnabled) {
		copyItem.setEnabled(copyEnabled);
		pasteItem.setEnabled(pasteEnabled);
	}

	public void mouseReleased(MouseEvent e) {
		int row = panel.table.getSelectedRow();
		int[] selections = panel.table.getSelectedRows();
		if (selections.length > 1 && panel.pendingEdit) {
			if (!headerPopup.isPopupTrigger(e))
				return;
			int col = panel.table.columnAtPoint(new Point(e.getX(), e.getY()));
			// With no current equipment, the fill item is hidden and the pending field and rows
			// are cleared, so nothing can be filled.
			if (panel.currentEquipment == null) {
				if (fillShown) {
					headerPopup.remove(fillItem);
					fillShown = false;
				}
				panel.pendingField = null;
				panel.pendingRows = null;
			} else {
				if (!fillShown) {
					headerPopup.add(fillItem);
					fillShown = true;
				}
				panel.pendingRows = selections;
				// The view column is mapped through getFieldColumnIndexes to a field name. The
				// label joins the row count, the header and the equipment's scaled value, so 3
				// selected rows give " 3 header value".
				panel.pendingField = EquipmentListPanel.fieldNames[panel.getFieldColumnIndexes()[col]];
				fillItem.setText(" " + selections.length + " " + panel.table.getColumnModel().getColumn(col).getHeaderValue()
						+ " " + panel.currentEquipment.scaledValueForField(panel.pendingField));
			}
			headerPopup.show((Component) e.getSource(), e.getX(), e.getY());
			return;
		}
		if (row != -1 && !panel.dirty && mainPopup.isPopupTrigger(e)) {
			Point p = new Point(e.getX(), e.getY());
			// The clicked cell becomes the selection, so the popup actions work on the row under
			// the cursor.
			panel.table.setColumnSelectionInterval(panel.table.columnAtPoint(p), panel.table.columnAtPoint(p));
			panel.table.setRowSelectionInterval(panel.table.rowAtPoint(p), panel.table.rowAtPoint(p));
			mainPopup.show((Component) e.getSource(), e.getX(), e.getY());
		}
	}

	public void mouseClicked(MouseEvent e) {
		if (panel.table.getSelectedRow() != -1 && !panel.dirty && e.getClickCount() == 2)
			ActionOwner.getInstance(panel.owner).handleSelection();
	}

	public void mousePressed(MouseEvent e) {
		if (panel.pendingEdit) {
			int[] selections = panel.table.getSelectedRows();
			// With exactly one row selected on press, that row's equipment becomes the fill source
			// for a later multi-row release; with none selected it is cleared.
			if (selections.length == 1)
				panel.currentEquipment = panel.getSelectedTable();
			else if (selections.length == 0)
				panel.currentEquipment = null;
		}
	}
}
