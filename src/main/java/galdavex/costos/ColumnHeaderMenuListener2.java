/*
 * Builds two matching sets of column check boxes for the equipment table, one for a popup menu and
 * one for the menu returned by getHeaderMenu, and handles mouse clicks on the table header. Each
 * toggle action gets an item and its twin so the two sets stay in step, and syncCheckStates reads
 * back which columns are currently shown. A press records the header column at the current sort
 * index. The release then either only marks the session modified, shows the popup, or re-sorts on
 * the clicked column and reselects the row that sortRows reports.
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
import javax.swing.table.JTableHeader;

class ColumnHeaderMenuListener2 extends MouseAdapter {
    final EquipmentCollection owner;
    private JPopupMenu popupMenu = null;
    private JMenu headerMenu = null;
    /**
     * Both arrays have one slot per entry in EquipmentCollection.columnTitles, and the same index
     * means the same column in both menus.
     */
    private JCheckBoxMenuItem[] menuItems = new JCheckBoxMenuItem[EquipmentCollection.columnTitles.length];
    private JCheckBoxMenuItem[] mirrorItems = new JCheckBoxMenuItem[EquipmentCollection.columnTitles.length];
    private Point clickPoint = new Point(0, 0);
    private final static String titleKey;
    static {
		// Computed once when the class loads and later used as the translation key for the header
		// menu's title.
		titleKey = xorDecode(toXorChars(""));
	}

    ColumnHeaderMenuListener2(EquipmentCollection o) {
		boolean b = EquipmentCollection.guard;
		boolean b2 = b;
        owner=o;
        popupMenu = new JPopupMenu();
        headerMenu = new JMenu(ResourceStrings2.translate(titleKey));
        for (int j=0; j < menuItems.length; j++) {
            menuItems[j] = new JCheckBoxMenuItem(EquipmentCollection.columnTitles[j], false);
            mirrorItems[j] = new JCheckBoxMenuItem(EquipmentCollection.columnTitles[j], false);
            // Each action gets its own item plus the twin from the other menu, so a toggle in
            // either menu can reach the matching check box in the other.
            menuItems[j].addActionListener(new ColumnToggleAction4(o, menuItems[j], mirrorItems[j], o.columnNames[j]));
            mirrorItems[j].addActionListener(new ColumnToggleAction4(o, mirrorItems[j], menuItems[j], o.columnNames[j]));
            headerMenu.add(mirrorItems[j]);
            popupMenu.add(menuItems[j]);
            // Separators follow the items at indexes 4, 19 and 25 in both menus, which splits the
            // columns into groups.
            if (j == 4 || j == 19 || j == 25) {
                popupMenu.addSeparator();
                headerMenu.addSeparator();
            } else if (b2) {
                break;
            }
        }
    }

    /**
     * A title counts as shown when some column's header value equals it. Both check boxes for that
     * title are set to match, so the menus reflect columns added or removed elsewhere.
     */
    public void syncCheckStates() {
		boolean b = EquipmentCollection.guard;
		boolean b2 = b;
        for (int i = 0; i < menuItems.length; i++) {
            boolean found = false;
            for (int j = 0; j < owner.table.getColumnCount(); j++) {
                if(owner.table.getColumnModel().getColumn(j).getHeaderValue().equals(EquipmentCollection.columnTitles[i])){
                    menuItems[i].setState(true);
                    mirrorItems[i].setState(true);
                    found = true;
                    if (!b2) {
                        break;
                    }
                }
                if (b2) {
                    break;
                }
            }
            if (!found) {
                menuItems[i].setState(false);
                mirrorItems[i].setState(false);
            }

            if (b2) {
                break;
            }
        }
    }

    public JMenu getHeaderMenu() {
        return headerMenu;
    }

    /**
     * Clears loading on every press, so at release it is true only if something set it between
     * press and release.
     */
    public void mousePressed(MouseEvent e) {
        owner.loading = false;
        owner.headerColumn = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
    }

    public void mouseReleased(MouseEvent e) {
		boolean b = EquipmentCollection.guard;
		boolean b2 = b;
        // When loading was set during the gesture, the release does nothing but mark the session
        // modified.
        if (owner.loading) {
            owner.sessionProvider.setModified(true);
        } else {
            // A popup trigger over an idle owner shows the column popup. On that path the header
            // column is cleared and the session is marked modified before returning, so no sorting
            // follows.
            if (popupMenu.isPopupTrigger(e) && !owner.busy) {
                popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
                owner.table.invalidate();
                owner.table.repaint();
                owner.table.requestFocus();
                if (!b2) {
                    owner.headerColumn = null;
                    owner.sessionProvider.setModified(true);
                    return;
                }
            }
            // Single and double clicks both re-sort. Clicks with a higher count, or any click
            // while the owner is busy, skip straight to the cleanup below.
            if (((e.getClickCount() == 1) || (e.getClickCount() == 2)) && !owner.busy) {
                JTableHeader h = owner.table.getTableHeader();
                clickPoint.setLocation(e.getX(), e.getY());
                int columnIndex = h.columnAtPoint(clickPoint);
                if (columnIndex >= 0) {
                    // If the sort index is 2, clicking column 2 again reverses the direction.
                    // Clicking column 5 moves the sort to column 5 and keeps the current
                    // direction, unless EquipmentCollection.guard is set, in which case the
                    // direction also flips.
                    if (columnIndex != owner.sortColumnIndex) {
                        owner.sortColumnIndex = columnIndex;
                    
                        if (b2) {
                            owner.sortAscending = !owner.sortAscending;
                        }
                    } else{
                        owner.sortAscending = !owner.sortAscending;
                    }
                }
                if (columnIndex >= 0) owner.table.setColumnSelectionInterval(columnIndex, columnIndex);
                // sortRows gives the row to reselect after sorting, or -1 when there is none to
                // show.
                int selectedRow = owner.sortRows();
                if (selectedRow != -1) {
                    // The cell rectangle, spacing included, is scrolled into view before the row
                    // is selected, so the reselected row is visible.
                    Rectangle visible = owner.table.getCellRect(selectedRow, owner.table.getSelectedColumn(), true);
                    owner.table.scrollRectToVisible(visible);
                    owner.table.setRowSelectionInterval(selectedRow, selectedRow);
                }
                owner.table.invalidate();
                owner.table.repaint();
            }
            // The header column and the modified flag are reset after every release that is not
            // handled by the popup branch.
            owner.headerColumn = null;
            owner.sessionProvider.setModified(true);
        }
    }


	/**
	 * Only a string of exactly one character is changed here, by XOR-ing that character with 72.
	 * Any other string is passed on unchanged.
	 */
	private static char[] toXorChars(String origS) {
		char []c = origS.toCharArray();
        if (c.length == 1) {
            c[0] ^=72;
        }
        return c;
	}

	/**
	 * Each character is XOR-ed in place with a key chosen by its position modulo 5, so positions 0
	 * and 5 share a key. The result is interned.
	 */
	private static String xorDecode(char[] c) {
		for(int i=0, n=c.length; i<n; i++) {
			// the key cycles through five values
			int key;
			switch (i % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 72;
				break;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}
}
