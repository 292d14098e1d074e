/*
 * Header mouse handler for the BoqMaterialsPanel table. A popup trigger opens a menu of
 * column-visibility checkboxes, and a plain click picks or reverses the sort column and sorts the
 * rows again. Each column has two checkbox twins, one in the popup and one in the JMenu returned
 * by getColumnMenu, and each ColumnToggleListener2 receives both twins. refreshChecks sets both
 * twins from the header texts currently in the table. mousePressed stores the current sort column
 * in owner.sortColumn, which every completed release clears again.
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

class ColumnHeaderPopupListener2 extends MouseAdapter {
	/**
	 * Title of the column submenu; it is decoded once and translated in the constructor.
	 */
	final static private String menuTitle = xorDecode(toXorChars(""));
	private JPopupMenu popupMenu = null;
	private JMenu columnMenu = null;
	/**
	 * Both arrays are sized from headerTexts, so index i in either array belongs to
	 * headerTexts[i].
	 */
	private JCheckBoxMenuItem visibleItems[] = new JCheckBoxMenuItem[BoqMaterialsPanel.headerTexts.length];
	private JCheckBoxMenuItem mirrorItems[] = new JCheckBoxMenuItem[BoqMaterialsPanel.headerTexts.length];
	/**
	 * Reused for every click instead of creating a new Point each time.
	 */
	private Point clickPoint = new Point(0, 0);
	final BoqMaterialsPanel owner;

	/**
	 * Reached through the package constructor that takes a Placeholder.
	 */
	private ColumnHeaderPopupListener2(BoqMaterialsPanel boqmaterialspanel) {
		super();
		boolean bypass = BoqMaterialsPanel.bypass;
		owner = boqmaterialspanel;
		popupMenu = new JPopupMenu();
		columnMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		for (int i = 0x0; i < visibleItems.length; i++) {
			visibleItems[i] = new JCheckBoxMenuItem(BoqMaterialsPanel.headerTexts[i], false);
			mirrorItems[i] = new JCheckBoxMenuItem(BoqMaterialsPanel.headerTexts[i], false);
			// Each listener gets its own item first and the twin second, together with the column
			// name, so both checkboxes are available to it.
			visibleItems[i].addActionListener(new ColumnToggleListener2(boqmaterialspanel, visibleItems[i], mirrorItems[i], owner.columnNames[i]));
			mirrorItems[i].addActionListener(new ColumnToggleListener2(boqmaterialspanel, mirrorItems[i], visibleItems[i], owner.columnNames[i]));
			columnMenu.add(mirrorItems[i]);
			popupMenu.add(visibleItems[i]);
			// Separators after items 5, 12 and 18 split the list into the same groups in both
			// menus.
			if (5 == i || i == 12 || i == 18) {
				popupMenu.addSeparator();
				columnMenu.addSeparator();
			}
			if (bypass)
				break;
		}
	}
	/**
	 * Compares each header text with the header value of every visible column. A match checks both
	 * twins and no match unchecks both, so the work grows with header texts times visible columns.
	 */
	public void refreshChecks() {
		boolean bypass = BoqMaterialsPanel.bypass;
		for (int i = 0x0; i < visibleItems.length; i++) {
			boolean flag = false;
			for (int j = 0x0; j < owner.table.getColumnCount(); j++) {
				if (owner.table.getColumnModel().getColumn(j).getHeaderValue().equals(BoqMaterialsPanel.headerTexts[i])) {
					visibleItems[i].setState(true);
					mirrorItems[i].setState(true);
					flag = true;
					if (!bypass)
						break;
				}
				if (bypass)
					break;
			}
			if (!flag) {
				visibleItems[i].setState(false);
				mirrorItems[i].setState(false);
			}
			if (bypass)
				break;
		}
	}
	public JMenu getColumnMenu() {
		return columnMenu;
	}
	/**
	 * loading is cleared here; if it is true again by the time of the release, mouseReleased only
	 * marks the session modified.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		owner.loading = false;
		owner.sortColumn = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
	}
	public void mouseReleased(MouseEvent mouseevent) {
		boolean bypass = BoqMaterialsPanel.bypass;
		if (owner.loading) {
			owner.sessionManager.setModified(true);
			return;
		}
		// A popup trigger on a panel that is not suspended shows the column menu and ends the
		// release.
		if (popupMenu.isPopupTrigger(mouseevent) && !owner.suspended) {
			popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			owner.table.invalidate();
			owner.table.repaint();
			owner.table.requestFocus();
			if (!bypass) {
				owner.sortColumn = null;
				owner.sessionManager.setModified(true);
				return;
			}
		}
		// Clicking the current sort column reverses the direction, and clicking another column
		// makes it the sort column. A point outside every column gives -1, which changes nothing
		// but still sorts again.
		if ((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !owner.suspended) {
			clickPoint.setLocation(mouseevent.getX(), mouseevent.getY());
			int i = owner.table.getTableHeader().columnAtPoint(clickPoint);
			if (i >= 0)
				if (i == owner.sortColumnIndex)
					owner.sortAscending = !owner.sortAscending;
				else {
					owner.sortColumnIndex = i;
					if (bypass)
						owner.sortAscending = !owner.sortAscending;
				}
			if (i >= 0) owner.table.setColumnSelectionInterval(i, i);
			// sortRows gives a row index or -1; a real index is scrolled into view and selected.
			int j = owner.sortRows();
			if (j != -1) {
				Rectangle rectangle = owner.table.getCellRect(j, owner.table.getSelectedColumn(), true);
				owner.table.scrollRectToVisible(rectangle);
				owner.table.setRowSelectionInterval(j, j);
			}
			owner.table.invalidate();
			owner.table.repaint();
		}
		// Reached after a click or after a release that was neither a trigger nor a click, and
		// clears the column stored by mousePressed.
		owner.sortColumn = null;
		owner.sessionManager.setModified(true);
	}
	/**
	 * The Placeholder argument is not used.
	 */
	ColumnHeaderPopupListener2(BoqMaterialsPanel boqmaterialspanel, Placeholder emptymarker3) {
		this(boqmaterialspanel);
	}
	/**
	 * Only a one-character string is changed, by XOR with a fixed character.
	 */
	static private char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ '\021');
		return ac;
	}
	/**
	 * XORs each character in place with one of five constants chosen by its position modulo 5,
	 * then interns the result.
	 */
	static private String xorDecode(char ac[]) {
		for (int i = 0x0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 17 : 70)) : 87)) : 46))
					: 50));

		return (new String(ac)).intern();
	}
}
