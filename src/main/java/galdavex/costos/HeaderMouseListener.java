/*
 * Keeps two check-box items per AssemblyCollection label: visibleItems go in the popup and
 * mirrorItems in columnMenu. Each item's ColumnToggleListener10 receives both items of its pair
 * and the column name at the same index. A press records the current sort column and clears busy.
 * The following release either only marks the data modified, shows the popup, or re-sorts on the
 * clicked column. Every release ends by clearing sortColumn and setting modified.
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
 * Header listener of a BOQ item's assemblies table: shows the column menu and sorts on a click.
 */
class HeaderMouseListener extends MouseAdapter {
	private JPopupMenu popupMenu = new JPopupMenu();
	private JMenu columnMenu = new JMenu();
	/**
	 * Index i of both arrays matches labels[i] and owner.columnNames[i].
	 */
	private JCheckBoxMenuItem visibleItems[] = new JCheckBoxMenuItem[AssemblyCollection.labels.length];
	private JCheckBoxMenuItem mirrorItems[] = new JCheckBoxMenuItem[AssemblyCollection.labels.length];
	private Point clickPoint = new Point(0, 0);
	final AssemblyCollection owner;

	HeaderMouseListener(AssemblyCollection collection) {
		owner = collection;
		for (int i = 0; i < visibleItems.length; i++) {
			visibleItems[i] = new JCheckBoxMenuItem(AssemblyCollection.labels[i], false);
			mirrorItems[i] = new JCheckBoxMenuItem(AssemblyCollection.labels[i], false);
			visibleItems[i].addActionListener(new ColumnToggleListener10(collection, visibleItems[i], mirrorItems[i], owner.columnNames[i]));
			mirrorItems[i].addActionListener(new ColumnToggleListener10(collection, mirrorItems[i], visibleItems[i], owner.columnNames[i]));
			columnMenu.add(mirrorItems[i]);
			popupMenu.add(visibleItems[i]);
		}
	}

	/**
	 * Ticks a pair only when some current table column's header equals that label, so hidden
	 * columns come out unticked.
	 */
	public void reset() {
		for (int i = 0; i < visibleItems.length; i++) {
			boolean shown = false;
			for (int j = 0; j < owner.table.getColumnCount(); j++) {
				if (owner.table.getColumnModel().getColumn(j).getHeaderValue().equals(AssemblyCollection.labels[i])) {
					shown = true;
					break;
				}
			}
			visibleItems[i].setState(shown);
			mirrorItems[i].setState(shown);
		}
	}

	public JMenu getColumnMenu() {
		return columnMenu;
	}

	/**
	 * busy is cleared here, so a true value seen at release was set after this press.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		owner.busy = false;
		owner.sortColumn = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortIndex);
	}

	public void mouseReleased(MouseEvent mouseevent) {
		// In that case the popup and the sort are skipped and only modified is set.
		if (owner.busy) {
			owner.dbManager.setModified(true);
			return;
		}
		if (popupMenu.isPopupTrigger(mouseevent) && !owner.locked) {
			popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			owner.table.invalidate();
			owner.table.repaint();
			owner.table.requestFocus();
		} else if ((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !owner.locked) {
			clickPoint.setLocation(mouseevent.getX(), mouseevent.getY());
			int i = owner.table.getTableHeader().columnAtPoint(clickPoint);
			// Clicking the sorted column flips the direction; another column becomes the sort
			// column and keeps the current direction. For example, with sortIndex 2, a click on
			// column 2 toggles sortReversed, while a click on column 3 sets sortIndex to 3. A
			// click outside any column gives -1 and leaves the sort unchanged.
			if (i >= 0) {
				if (i == owner.sortIndex) owner.sortReversed = !owner.sortReversed;
				else owner.sortIndex = i;
			}
			if (i >= 0) owner.table.setColumnSelectionInterval(i, i);
			// sortRows returns the row to reveal, or -1 when there is none to scroll to.
			int j = owner.sortRows();
			if (j != -1) {
				Rectangle rectangle = owner.table.getCellRect(j, owner.table.getSelectedColumn(), true);
				owner.table.scrollRectToVisible(rectangle);
				owner.table.setRowSelectionInterval(j, j);
			}
			owner.table.invalidate();
			owner.table.repaint();
		}
		owner.sortColumn = null;
		owner.dbManager.setModified(true);
	}
}
