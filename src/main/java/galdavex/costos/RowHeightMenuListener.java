/*
 * Builds and runs a popup menu for the assembly table. The menu holds a caller-supplied submenu,
 * items that grow or shrink the row height by 6 pixels, and a check item that toggles automatic
 * column resizing. One listener serves both the menu items and the control that opens the menu.
 * actionPerformed tells them apart by comparing the action command with the translated labels, and
 * any other command shows the popup. Nothing happens while the panel is dirty.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class RowHeightMenuListener implements ActionListener {
    protected JPopupMenu popupMenu;
    protected JMenuItem increaseRowHeightItem;
    protected JMenuItem decreaseRowHeightItem;
    final AssemblyPanel panel;

    private static final String[] strings;
    static {
        strings = (new String[] {
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars(""))
        });
    }

    /**
     * The check item starts checked unless auto-resize is off. A height above 36 disables the
     * increase item, and a height below 15 disables the decrease item. When altFlow is 0, a tall
     * table skips the decrease check.
     */
    public RowHeightMenuListener(AssemblyPanel assemblypanel, JMenu jmenu) {
        panel = assemblypanel;
        popupMenu = null;
        increaseRowHeightItem = null;
        decreaseRowHeightItem = null;
        popupMenu = new JPopupMenu();
        JCheckBoxMenuItem jcheckboxmenuitem = null;
        if (assemblypanel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            jcheckboxmenuitem = new JCheckBoxMenuItem(ResourceStrings2.translate(strings[2]), false);
        } else {
            jcheckboxmenuitem = new JCheckBoxMenuItem(ResourceStrings2.translate(strings[2]), true);
        }
        jcheckboxmenuitem.addActionListener(this);
        increaseRowHeightItem = new JMenuItem(ResourceStrings2.translate(strings[1]));
        increaseRowHeightItem.addActionListener(this);
        decreaseRowHeightItem = new JMenuItem(ResourceStrings2.translate(strings[0]));
        decreaseRowHeightItem.addActionListener(this);
        popupMenu.add(jmenu);
        popupMenu.addSeparator();
        popupMenu.add(increaseRowHeightItem);
        popupMenu.add(decreaseRowHeightItem);
        popupMenu.addSeparator();
        popupMenu.add(jcheckboxmenuitem);
        if (assemblypanel.table.getRowHeight() > 36) {
            increaseRowHeightItem.setEnabled(false);
            if (AssemblyPanel.altFlow == 0) return;
        }
        if (assemblypanel.table.getRowHeight() < 15)
            decreaseRowHeightItem.setEnabled(false);
    }

    public void actionPerformed(ActionEvent actionevent) {
        int branch = AssemblyPanel.altFlow;
        if (panel.isDirty()) return;
        // Switches between AUTO_RESIZE_OFF and AUTO_RESIZE_SUBSEQUENT_COLUMNS.
        if (actionevent.getActionCommand().equals(ResourceStrings2.translate(strings[2]))) {
            if (panel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                if (branch == 0) return;
            }
            panel.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (branch == 0) return;
        }
        if (actionevent.getActionCommand().equals(ResourceStrings2.translate(strings[1]))) {
            // The selection is saved before the height changes, then applied again and its cell
            // scrolled into view. A -1 (no selection) skips applying it. For example, a height of
            // 30 becomes 36, which disables any further increase.
            int row = panel.table.getSelectedRow();
            int column = panel.table.getSelectedColumn();
            panel.table.setRowHeight(panel.table.getRowHeight() + 6);
            decreaseRowHeightItem.setEnabled(true);
            if (column != -1) {
                panel.table.setColumnSelectionInterval(column, column);
            }
            Rectangle rectangle = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rectangle);
            if (row != -1) {
                panel.table.setRowSelectionInterval(row, row);
            }
            if (panel.table.getRowHeight() >= 36)
                increaseRowHeightItem.setEnabled(false);
            if (branch == 0) return;
        }
        if (actionevent.getActionCommand().equals(ResourceStrings2.translate(strings[0]))) {
            // Shrinking mirrors growing. For example, a height of 21 becomes 15, at which point
            // the decrease item is disabled.
            int row = panel.table.getSelectedRow();
            int column = panel.table.getSelectedColumn();
            panel.table.setRowHeight(panel.table.getRowHeight() - 6);
            panel.table.invalidate();
            panel.table.repaint();
            increaseRowHeightItem.setEnabled(true);
            if (column != -1) {
                panel.table.setColumnSelectionInterval(column, column);
            }
            Rectangle rectangle1 = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rectangle1);
            if (row != -1) {
                panel.table.setRowSelectionInterval(row, row);
            }
            if (panel.table.getRowHeight() <= 15)
                decreaseRowHeightItem.setEnabled(false);
            if (branch == 0) return;
        }
        // Reached for any other command, such as the control that opens the menu. The popup
        // appears 98 pixels above the print button's position, in the event source's coordinates.
        popupMenu.show((Component)actionevent.getSource(), panel.printButton.getX(), panel.printButton.getY() - 98);
    }

    /**
     * The bound is inclusive, so a height of exactly 36 still returns true.
     */
    public boolean canIncreaseRowHeight() {
        return panel.table.getRowHeight() <= 36;
    }

    /**
     * The bound is inclusive, so a height of exactly 15 still returns true.
     */
    public boolean canDecreaseRowHeight() {
        return panel.table.getRowHeight() >= 15;
    }

    /**
     * Overrides the enable states set by the constructor and by actionPerformed.
     */
    public void setRowHeightItemsEnabled(boolean increaseEnabled, boolean decreaseEnabled) {
        increaseRowHeightItem.setEnabled(increaseEnabled);
        decreaseRowHeightItem.setEnabled(decreaseEnabled);
    }

    /**
     * A one-character string gets an extra XOR with 0x17 before xorString runs.
     */
    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x17;
        return ac;
    }

    /**
     * Each character is XORed in place with a key chosen by its index mod 5: 0 uses 39, 1 uses 89,
     * 2 uses 109, 3 uses 61 and 4 uses 23. The result is interned.
     */
    private static String xorString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? ((j % 5) != 3) ? 23 : 61 : 109 : 89 : 39;

        return (new String(ac)).intern();
    }

}
