/*
 * Builds a popup menu for a GekCodeEditorPanel table, holding a supplied submenu, items that raise
 * or lower row height in 6-pixel steps, and a checkbox that toggles column auto-resizing. The
 * class handles those items' actions itself. Row height is bounded near 15 and 36 pixels by
 * disabling the increase or decrease item at the limits, and the row and column selection is
 * restored and scrolled into view after each change. Actions are ignored while the owner is dirty;
 * a command matching no item shows the popup above the owner's view button.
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

public class RowHeightPopupMenu6 implements ActionListener
{
    protected JPopupMenu popupMenu;
    protected JMenuItem increaseItem;
    protected JMenuItem decreaseItem;
    final GekCodeEditorPanel owner;
    /**
     * actionPerformed recognizes each item by comparing the action command with the same
     * translated label. This works because a menu item's default action command is its text.
     */
    private static final String encodedAutoWidthItem;
    private static final String encodedIncreaseItem;
    private static final String encodedDecreaseItem;
    
    public RowHeightPopupMenu6(final GekCodeEditorPanel owner, final JMenu menu) {
        this.owner = owner;
        this.popupMenu = null;
        this.increaseItem = null;
        this.decreaseItem = null;
        this.popupMenu = new JPopupMenu();
        JCheckBoxMenuItem checkBoxMenuItem = null;
        // The checkbox starts checked for any auto-resize mode and unchecked only when auto-resize
        // is off.
        if (this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            checkBoxMenuItem = new JCheckBoxMenuItem(ResourceStrings2.translate(RowHeightPopupMenu6.encodedAutoWidthItem), false);
        }
        else {
            checkBoxMenuItem = new JCheckBoxMenuItem(ResourceStrings2.translate(RowHeightPopupMenu6.encodedAutoWidthItem), true);
        }
        checkBoxMenuItem.addActionListener(this);
        (this.increaseItem = new JMenuItem(ResourceStrings2.translate(RowHeightPopupMenu6.encodedIncreaseItem))).addActionListener(this);
        (this.decreaseItem = new JMenuItem(ResourceStrings2.translate(RowHeightPopupMenu6.encodedDecreaseItem))).addActionListener(this);
        this.popupMenu.add(menu);
        this.popupMenu.addSeparator();
        this.popupMenu.add(this.increaseItem);
        this.popupMenu.add(this.decreaseItem);
        this.popupMenu.addSeparator();
        this.popupMenu.add(checkBoxMenuItem);
        // Initial limits use strict comparisons: a height above 36 disables increase, and below 15
        // disables decrease. When skipFlag is 0, the constructor returns after disabling increase,
        // leaving decrease enabled.
        if (this.owner.table.getRowHeight() > 36) {
            this.increaseItem.setEnabled(false);
            if (ValueEntryPanel.skipFlag == 0) {
                return;
            }
        }
        if (this.owner.table.getRowHeight() < 15) {
            this.decreaseItem.setEnabled(false);
        }
    }
    
    public void actionPerformed(final ActionEvent actionEvent) {
        final int skipFlag = ValueEntryPanel.skipFlag;
        // Nothing happens while the owner is dirty, not even showing the popup.
        if (this.owner.isDirty()) {
            return;
        }
        if (actionEvent.getActionCommand().equals(ResourceStrings2.translate(RowHeightPopupMenu6.encodedAutoWidthItem))) {
            // Toggles between AUTO_RESIZE_OFF and AUTO_RESIZE_SUBSEQUENT_COLUMNS; any other mode
            // also switches to off.
            if (this.owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                this.owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                if (skipFlag == 0) {
                    return;
                }
            }
            this.owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (skipFlag == 0) {
                return;
            }
        }
        if (actionEvent.getActionCommand().equals(ResourceStrings2.translate(RowHeightPopupMenu6.encodedIncreaseItem))) {
            // The selection is saved before the height change and re-applied afterwards. A -1,
            // meaning nothing selected, is skipped.
            final int selectedRow = this.owner.table.getSelectedRow();
            final int selectedColumn = this.owner.table.getSelectedColumn();
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() + 6);
            this.decreaseItem.setEnabled(true);
            if (selectedColumn != -1) {
                this.owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }
            final Rectangle cellRect = this.owner.table.getCellRect(selectedRow, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            if (selectedRow != -1) {
                this.owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            }
            // Example: 30 becomes 36, which reaches the limit and disables increase. Decrease was
            // re-enabled just above because the height rose.
            if (this.owner.table.getRowHeight() >= 36) {
                this.increaseItem.setEnabled(false);
            }
            if (skipFlag == 0) {
                return;
            }
        }
        if (actionEvent.getActionCommand().equals(ResourceStrings2.translate(RowHeightPopupMenu6.encodedDecreaseItem))) {
            final int selectedRow2 = this.owner.table.getSelectedRow();
            final int selectedColumn2 = this.owner.table.getSelectedColumn();
            // Unlike increase, the table is also invalidated and repainted. Example: 21 becomes
            // 15, which disables decrease.
            this.owner.table.setRowHeight(this.owner.table.getRowHeight() - 6);
            this.owner.table.invalidate();
            this.owner.table.repaint();
            this.increaseItem.setEnabled(true);
            if (selectedColumn2 != -1) {
                this.owner.table.setColumnSelectionInterval(selectedColumn2, selectedColumn2);
            }
            final Rectangle cellRect2 = this.owner.table.getCellRect(selectedRow2, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect2);
            if (selectedRow2 != -1) {
                this.owner.table.setRowSelectionInterval(selectedRow2, selectedRow2);
            }
            if (this.owner.table.getRowHeight() <= 15) {
                this.decreaseItem.setEnabled(false);
            }
            if (skipFlag == 0) {
                return;
            }
        }
        // With skipFlag 0 this is reached only when the command matched no item. The popup opens
        // at the view button's x and 98 pixels above its y, relative to the event's source
        // component.
        this.popupMenu.show((Component)actionEvent.getSource(), this.owner.viewButton.getX(), this.owner.viewButton.getY() - 98);
    }
    
    /**
     * True up to and including 36 pixels.
     */
    public boolean canIncreaseRowHeight() {
        return this.owner.table.getRowHeight() <= 36;
    }
    
    /**
     * True down to and including 15 pixels.
     */
    public boolean canDecreaseRowHeight() {
        return this.owner.table.getRowHeight() >= 15;
    }
    
    /**
     * The first flag drives the increase item, the second the decrease item.
     */
    public void setItemsEnabled(final boolean enabled, final boolean enabled2) {
        this.increaseItem.setEnabled(enabled);
        this.decreaseItem.setEnabled(enabled2);
    }
    
    /**
     * A one-character string has its char XORed with 'H' first. Others pass through unchanged.
     */
    private static char[] encodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'H';
        }
        return charArray;
    }
    
    // Reverses the XOR scrambling of the string constants.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final int key;
            // The key is picked by position modulo 5, so positions 0 and 5 share 27. The result is
            // interned.
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 72;
                    break;
            }
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char) key;
        }
        return new String(array).intern();
    }
    
    static {
        encodedAutoWidthItem = decodeString(encodeChars(""));
        encodedIncreaseItem = decodeString(encodeChars(""));
        encodedDecreaseItem = decodeString(encodeChars(""));
    }
}
