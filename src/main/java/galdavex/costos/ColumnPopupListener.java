/*
 * Header mouse handler for the EquipmentListPanel table. It offers a popup of column-visibility
 * checkboxes, mirrored in a JMenu returned by getColumnMenu, and click-to-sort. The checkbox twins
 * get their state once, in the constructor, from the columns the table shows at that moment.
 * mousePressed records the current sort column in owner.column, and mouseReleased either shows the
 * popup or updates the sort index and direction, sorts again and clears owner.column.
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

public class ColumnPopupListener extends MouseAdapter {
	final static private String menuTitle = xorDecode(toXorChars(""));
	protected JPopupMenu popupMenu = null;
	protected JMenu columnMenu = null;
	/**
	 * Index i in both arrays belongs to columnTitles[i] and fieldNames[i].
	 */
	protected JCheckBoxMenuItem[] visibleItems = new JCheckBoxMenuItem[EquipmentListPanel.columnTitles.length];
	protected JCheckBoxMenuItem[] mirrorItems = new JCheckBoxMenuItem[EquipmentListPanel.columnTitles.length];
	protected Point clickPoint = new Point(0, 0);
	final EquipmentListPanel owner;

	protected ColumnPopupListener(EquipmentListPanel equipmentlistpanel) {
		super();
		boolean bypass = EditorDialog.flag;
		owner = equipmentlistpanel;
		popupMenu = new JPopupMenu();
		columnMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		// For each title, the loop creates two twin checkboxes, gives each a listener that also
		// holds the other twin, and sets their initial state.
		for (int i = 0x0; i < visibleItems.length; i++) {
			visibleItems[i] = new JCheckBoxMenuItem(EquipmentListPanel.columnTitles[i], false);
			mirrorItems[i] = new JCheckBoxMenuItem(EquipmentListPanel.columnTitles[i], false);
			visibleItems[i].addActionListener(new ColumnToggleListener14(equipmentlistpanel, visibleItems[i], mirrorItems[i], EquipmentListPanel.fieldNames[i]));
			mirrorItems[i].addActionListener(new ColumnToggleListener14(equipmentlistpanel, mirrorItems[i], visibleItems[i], EquipmentListPanel.fieldNames[i]));
			columnMenu.add(mirrorItems[i]);
			popupMenu.add(visibleItems[i]);
			// A separator after the fifth item splits off the first group in both menus.
			if (4 == i) {
				popupMenu.addSeparator();
				columnMenu.addSeparator();
			}
			// Both twins are checked when some visible column's header equals this title;
			// otherwise they stay unchecked, as created.
			for (int j = 0x0; j < equipmentlistpanel.table.getColumnCount(); j++) {
				if (equipmentlistpanel.table.getColumnModel().getColumn(j).getHeaderValue().equals(EquipmentListPanel.columnTitles[i])) {
					visibleItems[i].setState(true);
					mirrorItems[i].setState(true);
					if (!bypass)
						break;
				}
				if (bypass)
					break;
			}
			if (bypass)
				break;
		}
	}
	public JMenu getColumnMenu() {
		return columnMenu;
	}
	/**
	 * dirty2 is cleared here; if it is true again at release, mouseReleased returns at once and
	 * leaves owner.column set.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		owner.dirty2 = false;
		owner.column = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
	}
	public void mouseReleased(MouseEvent mouseevent) {
		boolean bypass = EditorDialog.flag;
		if (owner.dirty2)
			return;
		// A popup trigger shows the menu only while the panel is not dirty.
		if (popupMenu.isPopupTrigger(mouseevent) && !owner.dirty) {
			popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			owner.table.invalidate();
			owner.table.repaint();
			owner.table.requestFocus();
			if (!bypass) {
				owner.column = null;
				return;
			}
		}
		// Clicking the current sort column flips sortDescending, and clicking another column makes
		// it the sort column; -1 from columnAtPoint leaves both unchanged.
		if ((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !owner.dirty) {
			clickPoint.setLocation(mouseevent.getX(), mouseevent.getY());
			int i = owner.table.getTableHeader().columnAtPoint(clickPoint);
			if (i >= 0)
				if (i == owner.sortColumnIndex)
					owner.sortDescending = !owner.sortDescending;
				else {
					owner.sortColumnIndex = i;
					if (bypass)
						owner.sortDescending = !owner.sortDescending;
				}
			if (i >= 0) owner.table.setColumnSelectionInterval(i, i);
			// A row index returned by sortRows is scrolled into view and selected; -1 means there
			// is no row to select.
			int j = owner.sortRows();
			if (j != -1) {
				Rectangle rectangle = owner.table.getCellRect(j, owner.table.getSelectedColumn(), true);
				owner.table.scrollRectToVisible(rectangle);
				owner.table.setRowSelectionInterval(j, j);
			}
			owner.table.invalidate();
			owner.table.repaint();
		}
		owner.column = null;
	}
	static private char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 'Y');
		return ac;
	}
	static private String xorDecode(char ac[]) {
		for (int i = 0x0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 89 : 87)) : 4))
					: 39)) : 57));

		return (new String(ac)).intern();
	}
}
