/*
 * Mouse handler for the consumable table header that lets the user show or hide columns and sort
 * by clicking. The constructor builds two matching sets of check-box items, one for a popup and
 * one for a menu that getMenu exposes. Each item is wired to a ColumnToggleListener4 that also
 * gets its twin item. mousePressed stores the current sort column, and mouseReleased either opens
 * the popup or changes the sort column or its direction. It then selects and scrolls to the sorted
 * row and clears sortColumn again.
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
 * Mouse event handler for the the table header and column show/hide
 * related events.
 * @see MouseAdapter
 */
public class ColumnHeaderPopupListener extends MouseAdapter {
  protected JPopupMenu popupMenu = null;
  protected JMenu menu = null;
  /**
   * Both arrays line up with ConsumableTablePanel.headers, so index i always means headers[i] and
   * fields[i].
   */
  protected JCheckBoxMenuItem popupItems[] =
      new JCheckBoxMenuItem[ConsumableTablePanel.headers.length];
  protected JCheckBoxMenuItem menuItems[] =
      new JCheckBoxMenuItem[ConsumableTablePanel.headers.length];
  /**
   * Reused on each release so that a new Point is not made for every click.
   */
  protected Point lastClickPoint = new Point(0, 0);

  final ConsumableTablePanel panel;

  private static final String menuLabel = xorDecode(toXorChars(""));

  protected ColumnHeaderPopupListener(ConsumableTablePanel panel) {
    super();
	int unusedFlag = OwnedDialogBase.exitCode ;
      this.panel = panel;
    popupMenu = new JPopupMenu();
    menu = new JMenu(ResourceStrings2.translate(menuLabel));
    for (int i = 0; i < popupItems.length; i++) {
      popupItems[i] = new JCheckBoxMenuItem(ConsumableTablePanel.headers[i], false);
      menuItems[i] = new JCheckBoxMenuItem(ConsumableTablePanel.headers[i], false);
      // Each listener gets its own item and its twin, so a toggle in the popup can be shown in the
      // menu and the other way round.
      popupItems[i].addActionListener(new ColumnToggleListener4(panel, popupItems[i], menuItems[i], ConsumableTablePanel.fields[i]));
      menuItems[i].addActionListener(new ColumnToggleListener4(panel, menuItems[i], popupItems[i], ConsumableTablePanel.fields[i]));
      menu.add(menuItems[i]);
      popupMenu.add(popupItems[i]);

      // Puts a divider in both lists after the fourth item.
      if (3 == i) {
        popupMenu.addSeparator();
        menu.addSeparator();
      }

      // An item starts checked only when a shown column's header text equals that header, so the
      // initial check marks match the columns on screen.
      for (int n = 0; n < panel.table.getColumnCount(); n++) {
        if (panel.table.getColumnModel().getColumn(n).getHeaderValue().equals(ConsumableTablePanel.
            headers[i])) {
          popupItems[i].setState(true);
          menuItems[i].setState(true);
			if (unusedFlag == 0) {
				break;
			}
        }
			if (unusedFlag != 0) {
				break;
			}
      }
		if (unusedFlag != 0) {
			break;
		}
    }
  }

  public JMenu getMenu() {
    return menu;
  }
  public void mousePressed(MouseEvent e)
  {
    // Sets the state that mouseReleased reads: loaded is cleared, and the column at
    // sortColumnIndex is stored until the release handler resets it.
    panel.loaded = false;
    panel.sortColumn = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex);
  }
  public void mouseReleased(MouseEvent e) {
	int unusedFlag = OwnedDialogBase.exitCode ;
    // If loaded was set again between press and release, the release is ignored and sortColumn
    // keeps its value.
    if (panel.loaded) return;
    // A popup trigger opens the column menu, but not while the panel has unsaved edits (dirty).
    // The early return below keeps that click from also changing the sort.
    if (popupMenu.isPopupTrigger(e) && !panel.dirty) {
      popupMenu.show( (Component) e.getSource(), e.getX(), e.getY());
      panel.table.invalidate();
      panel.table.repaint();
      panel.table.requestFocus();
		if (unusedFlag == 0) {
			panel.sortColumn = null; return;
		}
    }
    // A click on a new column makes it the sort column, and a click on the current sort column
    // flips sortAscending. Example: with column 2 sorted ascending, a second click on column 2
    // sorts it descending.
    if ( (e.getClickCount() == 1 || e.getClickCount() == 2) && !panel.dirty) {
      lastClickPoint.setLocation(e.getX(), e.getY());
      int columnIndex = panel.table.getTableHeader().columnAtPoint(lastClickPoint);
      if (columnIndex >= 0) {
        if (columnIndex != panel.sortColumnIndex) {
          panel.sortColumnIndex = columnIndex;
					if (unusedFlag != 0) {
          panel.sortAscending = !panel.sortAscending;
				}
        }
        else {
          panel.sortAscending = !panel.sortAscending;
        }
      }
      if (columnIndex >= 0) panel.table.setColumnSelectionInterval(columnIndex, columnIndex);
      // getSortedRowIndex gives -1 when there is no row to show. Otherwise that cell is scrolled
      // into view and its row selected.
      int row = panel.getSortedRowIndex();
      if (row != -1) {
        Rectangle rect = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
        panel.table.scrollRectToVisible(rect);
        panel.table.setRowSelectionInterval(row, row);
      }
      panel.table.invalidate();
      panel.table.repaint();
    }

    // Cleared on each path that does not return, so the value stored on press lasts only while one
    // click is handled.
    panel.sortColumn = null;

  }

 /**
  * A one-character input has its character XORed once here, before xorDecode runs. Longer or empty
  * input passes through unchanged.
  */
 private static char[] toXorChars(String s) {
  char[] chars = s.toCharArray();
  if (chars.length == 1) chars[0] = (char) (chars[0]^116);
  return chars;
}

/**
 * Each character is XORed in place with one of five keys picked by its position modulo 5, and the
 * interned result is returned.
 */
private static String xorDecode(char[] chars) {
  for (int i = 0, n = chars.length; i < n; i++) {
    int key;
    switch (i % 5) {
      case 0: key = 27; break;
      case 1: key = 102; break;
      case 2: key = 105; break;
      case 3: key = 10; break;
      default: key = 116; break;
    }
    chars[i] = (char) (chars[i] ^ key);
  }
  return new String(chars).intern();
}

}
