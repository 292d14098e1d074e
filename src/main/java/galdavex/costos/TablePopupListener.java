/*
 * Builds two popups for the group code table and picks one on mouse release: a single-row menu and
 * a multi-row menu with a batch item. State is shared through the panel. mousePressed sets
 * batchSource, and mouseReleased sets batchRows and batchField before showing the multi-row menu.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Listener for clicks on the table of group codes: row popup, multi-row popup and
 * double-click edit. The popup items mirror the panel's tool bar buttons.
 */
class TablePopupListener extends MouseAdapter {
	protected JPopupMenu popupMenu = new JPopupMenu();
	protected JPopupMenu multiPopup = new JPopupMenu();
	protected JMenuItem copyItem = new JMenuItem();
	protected JMenuItem pasteItem = new JMenuItem();
	protected JMenuItem batchItem = new JMenuItem();
	final GroupCodePanel panel;

	TablePopupListener(GroupCodePanel panel) {
		this.panel = panel;
		// JPopupMenu.add returns the item it was given, and that item is then passed to a binder.
		// Copy and remove are bound in both menus.
		ActionHandler binder = ActionHandler.getInstance(panel.context);
		binder.bindAction1(popupMenu.add(item(panel.addButton)));
		binder.bindAction2(popupMenu.add(item(panel.editButton)));
		binder.bindAction6(popupMenu.add(item(panel.copyButton)));
		binder.bindAction7(popupMenu.add(item(panel.clearButton)));
		binder.bindAction3(popupMenu.add(item(panel.removeButton)));
		popupMenu.addSeparator();
		ButtonActionBinder2.getInstance(panel.context).bindSecondary(popupMenu.add(copyItem));
		ButtonActionBinder2.getInstance(panel.context).bindTertiary(popupMenu.add(pasteItem));
		popupMenu.addSeparator();
		binder.bindAction4(popupMenu.add(item(panel.viewButton)));
		binder.bindAction5(popupMenu.add(item(panel.filterButton)));

		ButtonActionBinder2.getInstance(panel.context).bindSecondary(multiPopup.add(new JMenuItem()));
		multiPopup.addSeparator();
		binder.bindAction6(multiPopup.add(item(panel.copyButton)));
		binder.bindAction3(multiPopup.add(item(panel.removeButton)));
		multiPopup.addSeparator();
		binder.bindAction8(multiPopup.add(batchItem));
	}

	/**
	 * Each call builds a new item from the button's tooltip text and icon, so the item is separate
	 * from the button.
	 */
	private static JMenuItem item(AbstractButton button) {
		return new JMenuItem(button.getToolTipText(), button.getIcon());
	}

	public void setMenuItemsEnabled(boolean copy, boolean paste) {
		copyItem.setEnabled(copy);
		pasteItem.setEnabled(paste);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		int[] selectedRows = panel.table.getSelectedRows();
		Point pt = new Point(event.getX(), event.getY());
		// Multi-row branch: used only when more than one row is selected and the panel allows
		// multi-select. A release that is not a popup trigger does nothing here and never falls
		// through to the single-row menu.
		if (selectedRows.length > 1 && panel.multiSelect) {
			if (!popupMenu.isPopupTrigger(event)) {
				return;
			}
			int col = panel.table.columnAtPoint(pt);
			// The batch item is enabled only while mousePressed has captured a source. Its text is
			// the source's value for the field under the pointer: the view column maps through
			// getFieldColumnMap to an index into columnFields.
			batchItem.setEnabled(panel.batchSource != null);
			if (panel.batchSource != null) {
				panel.batchRows = selectedRows;
				panel.batchField = GroupCodePanel.columnFields[panel.getFieldColumnMap()[col]];
				batchItem.setText(panel.batchSource.valueForField(panel.batchField).toString());
			}
			multiPopup.show((Component) event.getSource(), event.getX(), event.getY());
			return;
		}
		if (panel.table.getSelectedRow() != -1 && !panel.isDirty() && popupMenu.isPopupTrigger(event)) {
			int row = panel.table.rowAtPoint(pt);
			int column = panel.table.columnAtPoint(pt);
			// The cell under the pointer becomes the selection before the popup shows, so its
			// actions act on that row.
			panel.table.setColumnSelectionInterval(column, column);
			panel.table.setRowSelectionInterval(row, row);
			popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
		}
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (panel.table.getSelectedRow() != -1 && !panel.isDirty() && event.getClickCount() == 2) {
			ActionHandler.getInstance(panel.context).syncGroupCodes();
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (panel.multiSelect) {
			int[] selectedRows = panel.table.getSelectedRows();
			// Exactly one selected row becomes the batch source and zero rows clear it. Two or
			// more leave the earlier source in place, so it survives while the selection is
			// extended.
			if (selectedRows.length == 1) {
				panel.batchSource = panel.getSelectedTable();
			}
			if (selectedRows.length == 0) {
				panel.batchSource = null;
			}
		}
	}
}
