/*
 * Builds a popup menu around a given submenu, with items that raise or lower the equipment table's
 * row height by 6 pixels and a check item that toggles auto-resize. Item enablement tracks height
 * limits near 15 and 36 pixels. One shared actionPerformed tells the sources apart by comparing
 * action commands with the translated labels. Any other source, or with the static guard set also
 * the menu items, makes it resync the check item and show the popup above the collection's extra
 * button. The static EquipmentCollection.guard flag changes which branches continue or return.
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

/**
 * Popup menu for changing the row height and the auto-resize mode of the table.
 */
class RowHeightMenu implements ActionListener
{
    private JPopupMenu popupMenu;
    private JMenuItem increaseItem;
    private JMenuItem decreaseItem;
    private JCheckBoxMenuItem autoResizeItem;
    final EquipmentCollection collection;

    public RowHeightMenu(EquipmentCollection parent, JMenu menu)
    {
        boolean j = EquipmentCollection.guard;

        this.collection = parent;
        popupMenu = null;
        increaseItem = null;
        decreaseItem = null;
        autoResizeItem = null;

        popupMenu = new JPopupMenu();
        // With guard false, the check item is unchecked only when auto-resize is off. With guard
        // true, it is created again and always ends up checked.
        autoResize:
        {
            if (collection.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
            {
                autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[0]), false);
                if (j == false)
                {
                    break autoResize;
                }
            }
            autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[0]), true);
        }
        autoResizeItem.addActionListener(this);

        increaseItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]));
        increaseItem.addActionListener(this);

        decreaseItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]));
        decreaseItem.addActionListener(this);

        popupMenu.add(menu);
        popupMenu.addSeparator();
        popupMenu.add(increaseItem);
        popupMenu.add(decreaseItem);
        popupMenu.addSeparator();
        popupMenu.add(autoResizeItem);

        // The starting height can disable one item: above 36 disables increase, below 15 disables
        // decrease. With guard false the second test is skipped after the first one succeeds.
        rowHeightLimits:
        {
            if (collection.table.getRowHeight() > 36)
            {
                increaseItem.setEnabled(false);
                if (j == false)
                {
                    break rowHeightLimits;
                }
            }
            if (collection.table.getRowHeight() < 15)
            {
                decreaseItem.setEnabled(false);
            }
        }
                    
        // Each construction while LabeledPanel.inverted is set flips the shared guard, which
        // changes later constructions and every later actionPerformed.
        if (LabeledPanel.inverted == true) { EquipmentCollection.guard = !j; }
    }


    /**
     * Responds to events from one of the options in the popup menu.
     */
    @Override
    public void actionPerformed(ActionEvent event)
    {
        boolean j = EquipmentCollection.guard;
        // All actions are ignored while the collection reports busy.
        if (collection.busy == false)
        {
            // Toggle the table's auto-resize mode.
            if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0])))
            {
                // Switches between no auto-resize and resizing the following columns. With guard
                // false each branch returns right after its change.
                if (collection.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
                {
                    collection.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                    if (j == false)
                    {
                        return;
                    }
                }
                collection.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

                if (j == false)
                {
                    return;
                }
            }

            // Increase the row height.
            if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1])))
            {
                int row = collection.table.getSelectedRow();
                int col = collection.table.getSelectedColumn();
                // Each step adds 6 pixels. For example, 30 becomes 36, which reaches the limit
                // below and disables the increase item. Decreasing is always enabled again after a
                // raise.
                collection.table.setRowHeight(collection.table.getRowHeight() + 6);

                decreaseItem.setEnabled(true);
    
                // The height change keeps the selected column and row selected and scrolls the
                // selected cell back into view.
                if (col != -1) { collection.table.setColumnSelectionInterval(col, col); }
                Rectangle r = collection.table.getCellRect(row, collection.table.getSelectedColumn(), true);
                collection.table.scrollRectToVisible(r);
                if (row != -1) { collection.table.setRowSelectionInterval(row, row); }

                if (collection.table.getRowHeight() >= 36)
                {
                    increaseItem.setEnabled(false);
                }
                
                if (j == false)
                {
                    return;
                }
            }

            // Decrease the row height.
            if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2])))
            {
                int row = collection.table.getSelectedRow();
                int col = collection.table.getSelectedColumn();
                // Each step removes 6 pixels. For example, 21 becomes 15, which disables the
                // decrease item.
                collection.table.setRowHeight(collection.table.getRowHeight() - 6);

                collection.table.invalidate();
                collection.table.repaint();

                increaseItem.setEnabled(true);
    
                if (col != -1) { collection.table.setColumnSelectionInterval(col, col); }
                Rectangle r = collection.table.getCellRect(row, collection.table.getSelectedColumn(), true);
                collection.table.scrollRectToVisible(r);
                if (row != -1) { collection.table.setRowSelectionInterval(row, row); }

                if (collection.table.getRowHeight() <= 15)
                {
                    decreaseItem.setEnabled(false);
                }
                
                if (j == false)
                {
                    return;
                }
            }
            // Reached for any command other than the three above, and also after them when guard
            // is set. The check item is synced to the current mode before the popup is shown; with
            // guard set it ends up checked either way.
            if (collection.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
            {
                autoResizeItem.setState(false);
                if (j == false) {
                }
                else
                {
                    autoResizeItem.setState(true);
                }
            }
            else
            {
                autoResizeItem.setState(true);
            }
            
            // The popup opens on the event's source component, at the extra button's x and 98
            // pixels above its y.
            popupMenu.show((Component) event.getSource(), collection.extraButton.getX(), collection.extraButton.getY() - 98);
        }
    }

    /**
     * True up to and including 36 pixels, which is one step past the point where the increase item
     * is disabled.
     */
    public boolean canIncreaseRowHeight()
    {
        return collection.table.getRowHeight() <= 36;
    }

    public boolean canDecreaseRowHeight()
    {
        // True from 15 pixels up, matching the threshold at which the decrease item is disabled.
        return collection.table.getRowHeight() >= 15;
    }

    /**
     * Sets both items directly, without checking the height limits.
     */
    public void setItemsEnabled(boolean enableIncrease, boolean enableDecrease)
    {
        increaseItem.setEnabled(enableIncrease);
        decreaseItem.setEnabled(enableDecrease);
    }

    /**
     * A one-character input also has its single char XORed with a fixed key before decode runs.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x16); }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, picked by its position modulo 5, and
     * returns the interned string.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ switch (i % 5) {
                case 0 -> 0x5D;
                case 1 -> 0x0B;
                case 2 -> 0x2A;
                case 3 -> 0x79;
                default -> 0x16;
            });
        }
        return (new String(chars)).intern();
    }

    /**
     * Index 0 is the auto-resize label, 1 the increase label and 2 the decrease label; each serves
     * both as item text and as the action command compared in actionPerformed.
     */
    private static final String[] encodedStrings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };
}
