/*
 * Handles mouse input on the header of a ColumnManagerPanel table: a popup trigger opens a
 * check-box menu for showing and hiding columns, and a click sorts by the clicked column. Each
 * header name gets two check items, one in the popup and one in the JMenu returned by getMenu, and
 * each item's ManagerColumnToggleListener is also given its twin. mousePressed clears panel.dirty
 * and stores the currently sorted column in panel.spareColumn. mouseReleased clears spareColumn
 * again on every path except its early return when dirty is set.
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
 * Mouselistener to manage column visibility via menu/popup.
 *
 */
class ColumnVisibilityMenuListener2 extends MouseAdapter {

    private JPopupMenu popupMenu = null;
    private JMenu menu = null;
    /**
     * Both arrays are sized from headerNames, and the loop also reads materialFields[i], so
     * materialFields must be at least as long.
     */
    private JCheckBoxMenuItem[] popupItems = new JCheckBoxMenuItem[ColumnManagerPanel.headerNames.length];
    private JCheckBoxMenuItem[] menuItems = new JCheckBoxMenuItem[ColumnManagerPanel.headerNames.length];
    private Point point = new Point(0, 0);
    final ColumnManagerPanel panel;

    private ColumnVisibilityMenuListener2(ColumnManagerPanel materialcostpanel) {
        panel = materialcostpanel;

        popupMenu = new JPopupMenu();
        menu = new JMenu(ResourceStrings2.translate(titleKey));
        for (int i = 0; i < popupItems.length; i++)
        {
            popupItems[i] = new JCheckBoxMenuItem(ColumnManagerPanel.headerNames[i], false);
            menuItems[i] = new JCheckBoxMenuItem(ColumnManagerPanel.headerNames[i], false);
            // The toggle listener gets the clicked item first and its twin second, together with
            // the field for header i.
            popupItems[i].addActionListener(new ManagerColumnToggleListener(materialcostpanel, popupItems[i], menuItems[i], ColumnManagerPanel.materialFields[i]));
            menuItems[i].addActionListener(new ManagerColumnToggleListener(materialcostpanel, menuItems[i], popupItems[i], ColumnManagerPanel.materialFields[i]));
            menu.add(menuItems[i]);
            popupMenu.add(popupItems[i]);
            // separator after the sixth item
            if(5 == i)
            {
                popupMenu.addSeparator();
                menu.addSeparator();
            }
            // mark the items whose columns are visible
            for (int j = 0; j < materialcostpanel.table.getColumnCount(); j++)
            {
                // Matching is by header text, so an item starts checked only when some visible
                // column shows exactly that name; a null header value here would throw
                // NullPointerException.
                if(materialcostpanel.table.getColumnModel().getColumn(j).getHeaderValue().equals(ColumnManagerPanel.headerNames[i]))
                {
                    popupItems[i].setState(true);
                    menuItems[i].setState(true);
                    break;
                }
            }
        }
    }

    ColumnVisibilityMenuListener2(ColumnManagerPanel materialcostpanel, UnusedHolder unusedholder)
    {
        this(materialcostpanel);
    }

    public JMenu getMenu()
    {
        return menu;
    }

    public void mousePressed(MouseEvent mouseevent)
    {
        // getColumn throws if sortColumn is not a valid view index.
        panel.dirty = false;
        panel.spareColumn = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumn);
    }

    public void mouseReleased(MouseEvent mouseevent)
    {
        // Returns without clearing spareColumn when dirty was set between press and release.
        if(panel.dirty)
            return;
        // popup trigger shows the column menu
        if(popupMenu.isPopupTrigger(mouseevent) && !panel.suspended)
        {
            popupMenu.show((Component)mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
            panel.table.invalidate();
            panel.table.repaint();
            panel.table.requestFocus();
            panel.spareColumn = null;
            return;
        }
        // click sorts by the column, toggling the order on the current column
        if((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !panel.suspended)
        {
            point.setLocation(mouseevent.getX(), mouseevent.getY());
            // columnAtPoint gives -1 for a point outside every column; then the sort settings stay
            // unchanged, but the rows are still sorted again.
            int i = panel.table.getTableHeader().columnAtPoint(point);
            if(i >= 0)
            {
                // Example: with column 2 sorted, a click on column 2 flips sortDescending, while a
                // click on column 4 switches to column 4 and keeps the current direction.
                if(i != panel.sortColumn)
                {
                    panel.sortColumn = i;
                }
                else
                {
                    panel.sortDescending = !panel.sortDescending;
                }
            }
            if (i >= 0) panel.table.setColumnSelectionInterval(i, i);
            // A result of -1 means there is no row to reveal; any other value is the row that gets
            // scrolled into view and selected.
            int k = panel.sortRows();
            if(k != -1)
            {
                Rectangle rectangle = panel.table.getCellRect(k, panel.table.getSelectedColumn(), true);
                panel.table.scrollRectToVisible(rectangle);
                panel.table.setRowSelectionInterval(k, k);
            }
            panel.table.invalidate();
            panel.table.repaint();
        }
        panel.spareColumn = null;
    }

    /**
     * A single-character input gets one extra XOR here before the per-position pass; longer inputs
     * are returned unchanged.
     */
    private static char[] stringToXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 2;
        return ac;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then returns the
     * interned result.
     */
    private static String xorCharsToString(char ac[])
    {
        char ac1[] = ac;
        for(int i = 0; i < ac1.length; i++)
        {
            ac1[i] ^= (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 2 : 90 : 70 : 101 : 74);
        }

        return (new String(ac1)).intern();
    }

    private static final String titleKey = xorCharsToString(stringToXorChars(""));

}
