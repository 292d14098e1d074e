/*
 * Handles mouse input on the AssemblyMaterialPanel table header. A popup trigger shows a menu of
 * checkbox items, one for each header title. A single or double click chooses or reverses the sort
 * column and re-sorts. The constructor creates linked pairs of items: one in the popup and one in
 * the JMenu returned by getColumnMenu. Both are pre-ticked only when a table column carries that
 * title. mousePressed stores the current sort column in the panel's column field, and
 * mouseReleased sets it back to null when it finishes.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Header listener of the assembly materials table: shows the column menu and sorts on a click.
 */
class ColumnVisibilityMenuListener extends MouseAdapter {
	private JPopupMenu popupMenu = new JPopupMenu();
	private JMenu columnsMenu = new JMenu();
	private Point clickPoint = new Point(0, 0);
	final AssemblyMaterialPanel owner;

	ColumnVisibilityMenuListener(AssemblyMaterialPanel panel) {
		this.owner = panel;
		// headerTitles and columnNames share the index h and must stay in the same column order.
		for (int h = 0; h < AssemblyMaterialPanel.headerTitles.length; h++) {
			JCheckBoxMenuItem headerItem = new JCheckBoxMenuItem(AssemblyMaterialPanel.headerTitles[h], false);
			JCheckBoxMenuItem mirrorItem = new JCheckBoxMenuItem(AssemblyMaterialPanel.headerTitles[h], false);
			// Each listener is given both items of the pair and the column name.
			headerItem.addActionListener(new ColumnVisibilityToggleListener(panel, headerItem, mirrorItem, panel.columnNames[h]));
			mirrorItem.addActionListener(new ColumnVisibilityToggleListener(panel, mirrorItem, headerItem, panel.columnNames[h]));
			columnsMenu.add(mirrorItem);
			popupMenu.add(headerItem);
			// The first column whose header value equals the title ticks both items and stops the
			// scan.
			for (int i = 0; i < panel.table.getColumnCount(); i++) {
				if (panel.table.getColumnModel().getColumn(i).getHeaderValue().equals(AssemblyMaterialPanel.headerTitles[h])) {
					headerItem.setState(true);
					mirrorItem.setState(true);
					break;
				}
			}
		}
	}

	public JMenu getColumnMenu() {
		return columnsMenu;
	}

	public void mousePressed(MouseEvent e) {
		owner.pending = false;
		owner.column = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumn);
	}

	public void mouseReleased(MouseEvent e) {
		// If pending was set again after the press, the whole release is skipped, so column is not
		// cleared either.
		if (owner.pending) return;
		if (popupMenu.isPopupTrigger(e) && !owner.suspended) {
			popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
			owner.table.invalidate();
			owner.table.repaint();
			owner.table.requestFocus();
		} else if ((e.getClickCount() == 1 || e.getClickCount() == 2) && !owner.suspended) {
			clickPoint.setLocation(e.getX(), e.getY());
			int columnIndex = owner.table.getTableHeader().columnAtPoint(clickPoint);
			if (columnIndex >= 0) {
				// A new column becomes the sort column with the current direction; a repeat click
				// on the sort column flips sortDescending. For example, sorting on column 1 and
				// clicking 1 reverses the order, while clicking 3 sorts on column 3.
				if (columnIndex != owner.sortColumn) owner.sortColumn = columnIndex;
				else owner.sortDescending = !owner.sortDescending;
			}
			if (columnIndex >= 0) owner.table.setColumnSelectionInterval(columnIndex, columnIndex);
			// A row index from sortRows, unless it is -1, is scrolled to and selected after the
			// sort.
			int row = owner.sortRows();
			if (row != -1) {
				Rectangle rect = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
				owner.table.scrollRectToVisible(rect);
				owner.table.setRowSelectionInterval(row, row);
			}
			owner.table.invalidate();
			owner.table.repaint();
		}
		owner.column = null;
	}
}
