/*
 * Shows or hides one table column of a BoqMaterialsPanel as a check-box menu item toggles, and
 * copies that item's state onto a mirror item. Unchecking removes the column at once, refuses to
 * drop the last one, moves the panel's sort index to match the new layout and re-sorts. Checking
 * marks the parent panel dirty and queues run() on the event thread, which appends the column,
 * re-sorts and clears the dirty mark.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class ColumnToggleListener2 implements ActionListener, Runnable {
	private final BoqMaterialsPanel panel;
	private String columnName;
	private String columnIdentifier;
	private JCheckBoxMenuItem menuItem;
	private JCheckBoxMenuItem mirrorMenuItem;

	public ColumnToggleListener2(BoqMaterialsPanel panel, JCheckBoxMenuItem menuItem1, JCheckBoxMenuItem menuItem2, String colIdentifier) {
		this.panel = panel;
		columnName = null;
		columnIdentifier = null;
		menuItem = null;
		mirrorMenuItem = null;
		menuItem = menuItem1;
		mirrorMenuItem = menuItem2;
		// columnName, from the first item's action command, is both the header set in run() and
		// the header text searched for when hiding.
		columnName = menuItem1.getActionCommand();
		columnIdentifier = colIdentifier;
	}

	public void actionPerformed(ActionEvent aevt) {
		int colIndex = -1;
		boolean flag = BoqMaterialsPanel.bypass;
		boolean menuItemState = menuItem.getState();
		// With one column left, an information dialog is shown and both items are re-checked, so
		// the table never reaches zero columns.
		if (!menuItemState && panel.table.getColumnCount() == 1) {
			JOptionPane.showMessageDialog(panel.owner, ResourceStrings2.getString(lookupStrings[8]), ResourceStrings2.getString(lookupStrings[7]), JOptionPane.INFORMATION_MESSAGE);
			menuItem.setState(true);
			mirrorMenuItem.setState(true);
			return;
		}
		if (menuItemState) {
			panel.sessionManager.getParentPanel().markDirty();
			SwingUtilities.invokeLater(this);
			if (!flag) {
				mirrorMenuItem.setState(menuItem.getState());
				return;
			}
		}
		if (!menuItemState) {
			panel.table.getSelectedRow();
			TableColumnModel colModel = panel.table.getTableHeader().getColumnModel();
			// Captured before removal so the sort column can be found again by identifier once
			// indices shift.
			TableColumn sortColumn = colModel.getColumn(panel.sortColumnIndex);

			int count = panel.table.getColumnModel().getColumnCount();
			// With bypass false the search stops at the first header equal to columnName; with it
			// true only index 0 is examined.
			for (int k = 0; k < count; k++) {
				Object headerValue = panel.table.getColumnModel().getColumn(k).getHeaderValue();
				if (columnName.equals(headerValue)) {
					colIndex = k;
					if (!flag)
						break;
				}
				if (flag)
					break;
			}

			TableColumn column = panel.table.getColumnModel().getColumn(colIndex);
			panel.updateColumnValues(false, column);
			panel.table.getColumnModel().removeColumn(column);
			panel.model.reindexColumns();
			adjustSort: {
				// With bypass false, a removed sort column hands the sort to the column that slid
				// into its slot, or to the new last column: removing index 4 of 5 leaves 4
				// columns, so the sort index becomes 3.
				if (panel.sortColumnIndex == colIndex) {
					if (colIndex == panel.table.getColumnModel().getColumnCount()) {
						panel.sortColumnIndex = colIndex - 1;
						if (!flag)
							break adjustSort;
					}
					panel.sortColumnIndex = colIndex;
					if (flag) {
						colIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(sortColumn.getIdentifier());
						panel.sortColumnIndex = colIndex;
					}
				} else {
					// Any other sort column is looked up by identifier: sorting on index 3 and
					// removing index 1 leaves it at index 2.
					colIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(sortColumn.getIdentifier());
					panel.sortColumnIndex = colIndex;
				}
			}

			// An empty model skips re-sorting; otherwise the row sortRows returns is scrolled into
			// view in the selected column and made the sole selection.
			if (panel.model.getDataVector().size() != 0) {
				int row = panel.sortRows();
				Rectangle rect = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
				panel.table.scrollRectToVisible(rect);
				panel.table.setRowSelectionInterval(row, row);
			}
		}
		mirrorMenuItem.setState(menuItem.getState());
	}

	public void run() {
		panel.table.getSelectedRow();
		TableColumn column = new TableColumn();
		column.setHeaderValue(columnName);
		column.setIdentifier(columnIdentifier);
		column.setHeaderRenderer(panel.cellRenderer);
		// These seven columns get a ColoredCellRenderer built with grey 210, 210, 210; others keep
		// the table's default cell renderer.
		if (columnName.equals(ResourceStrings2.getString(lookupStrings[0])) || columnName.equals(ResourceStrings2.getString(lookupStrings[6])) || columnName.equals(ResourceStrings2.getString(lookupStrings[4]))
				|| columnName.equals(ResourceStrings2.getString(lookupStrings[3])) || columnName.equals(ResourceStrings2.getString(lookupStrings[5])) || columnName.equals(ResourceStrings2.getString(lookupStrings[2]))
				|| columnName.equals(ResourceStrings2.getString(lookupStrings[1])))
			column.setCellRenderer(new ColoredCellRenderer(panel, new Color(210, 210, 210)));

		// addColumn appends, so a re-shown column lands after all visible ones rather than at its
		// old position.
		panel.table.getColumnModel().addColumn(column);
		panel.model.reindexColumns();
		panel.updateColumnValues(true, column);

		if (panel.model.getDataVector().size() != 0) {
			int row = panel.sortRows();
			Rectangle rect = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
			panel.table.scrollRectToVisible(rect);
			panel.table.setRowSelectionInterval(row, row);
		}
		panel.sessionManager.getParentPanel().clearDirty();
		return;
	}

	private static final String[] lookupStrings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Only a one-character input is altered, XORed with 0x5a; longer input reaches decodeString
	 * unchanged.
	 */
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5a;
		}
		return chars;
	}

	// XORs each character with a key repeating every five positions
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
