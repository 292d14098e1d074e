/*
 * Builds a popup holding a given menu, enlarge and shrink items that change the table's row height
 * in steps of 6 pixels, and a check item that switches column auto-resizing. One actionPerformed
 * serves all three items, and for any other action command it shows the popup. The items' enabled
 * states follow row-height limits near 15 and 36 pixels. Branches test the shared
 * AssemblyCollection.guard, and with it at zero each handled command returns before the popup code
 * runs.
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
 * Popup menu for the table with row height controls and
 * a column auto-resize toggle.
 */
class TablePopupMenu
        implements ActionListener {

    public TablePopupMenu(AssemblyCollection assemblylinkpanel, JMenu jmenu) {
        int i = AssemblyCollection.guard;
        owner = assemblylinkpanel;
        popupMenu = null;
        enlargeItem = null;
        shrinkItem = null;
        autoResizeItem = null;
        popupMenu = new JPopupMenu();
        // The check item starts unchecked only when auto-resize is off; with the guard at zero the
        // break skips the checked assignment.
        autoResize: {
            if (assemblylinkpanel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[1]), false);
                if (i == 0) {
                    break autoResize;
                }
            }
            autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[1]), true);
        }
        autoResizeItem.addActionListener(this);
        enlargeItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[0]));
        enlargeItem.addActionListener(this);
        shrinkItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]));
        shrinkItem.addActionListener(this);
        popupMenu.add(jmenu);
        popupMenu.addSeparator();
        popupMenu.add(enlargeItem);
        popupMenu.add(shrinkItem);
        popupMenu.addSeparator();
        popupMenu.add(autoResizeItem);
        // Only one limit is applied here: a height above 36 disables enlarge, otherwise a height
        // below 15 disables shrink.
        rowHeight: {
            if (assemblylinkpanel.table.getRowHeight() > 36) {
                enlargeItem.setEnabled(false);
                if (i == 0) {
                    break rowHeight;
                }
            }
            if (assemblylinkpanel.table.getRowHeight() < 15) {
                shrinkItem.setEnabled(false);
            }
        }
        if (LabeledPanel.inverted) {
            i++;
            AssemblyCollection.guard = i;
        }
    }

    /**
     * Items are told apart by comparing the action command, which for a JMenuItem defaults to its
     * label, against the same translated labels. Nothing happens while owner.locked is set.
     */
    public void actionPerformed(ActionEvent actionevent) {
        int i = AssemblyCollection.guard;
        if (owner.locked) {
            return;
        }
        if (actionevent.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1]))) {
            // Toggles between auto-resize off and AUTO_RESIZE_SUBSEQUENT_COLUMNS.
            if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                if (i == 0) {
                    return;
                }
            }
            owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (i == 0) {
                return;
            }
        }
        if (actionevent.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0]))) {
            int j = owner.table.getSelectedRow();
            int k = owner.table.getSelectedColumn();
            // After the height grows by 6, the column and row selection are re-applied and the
            // selected cell is scrolled into view; e.g. 30 becomes 36, which disables enlarge.
            owner.table.setRowHeight(owner.table.getRowHeight() + 6);
            shrinkItem.setEnabled(true);
            if (k != -1) {
                owner.table.setColumnSelectionInterval(k, k);
            }
            Rectangle rectangle = owner.table.getCellRect(j, owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(rectangle);
            if (j != -1) {
                owner.table.setRowSelectionInterval(j, j);
            }
            if (owner.table.getRowHeight() >= 36) {
                enlargeItem.setEnabled(false);
            }
            if (i == 0) {
                return;
            }
        }
        if (actionevent.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
            int l = owner.table.getSelectedRow();
            int i1 = owner.table.getSelectedColumn();
            // Mirror of enlarge; e.g. 21 becomes 15, which disables shrink, and invalidate plus
            // repaint redraw the smaller rows.
            owner.table.setRowHeight(owner.table.getRowHeight() - 6);
            owner.table.invalidate();
            owner.table.repaint();
            enlargeItem.setEnabled(true);
            if (i1 != -1) {
                owner.table.setColumnSelectionInterval(i1, i1);
            }
            Rectangle rectangle1 = owner.table.getCellRect(l, owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(rectangle1);
            if (l != -1) {
                owner.table.setRowSelectionInterval(l, l);
            }
            if (owner.table.getRowHeight() <= 15) {
                shrinkItem.setEnabled(false);
            }
            if (i == 0) {
                return;
            }
        }
        // Reached by any other command: the check item is brought in line with the table's actual
        // mode before the popup is shown.
        if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            autoResizeItem.setState(false);
            if (i != 0) {
                autoResizeItem.setState(true);
            }
        } else {
            autoResizeItem.setState(true);
        }
        // The popup opens over the component that fired the event, at the toolbar button's x and
        // 98 pixels above its y.
        popupMenu.show((Component) actionevent.getSource(), owner.toolbarButton.getX(), owner.toolbarButton.getY() - 98);
    }

    /**
     * Inclusive limits: a height of exactly 36 still returns true here, as does exactly 15 in
     * canShrink.
     */
    public boolean canEnlarge() {
        return owner.table.getRowHeight() <= 36;
    }

    public boolean canShrink() {
        return owner.table.getRowHeight() >= 15;
    }

    /**
     * Sets both items in one call; the first flag is for enlarge, the second for shrink.
     */
    public void setResizeItemsEnabled(boolean flag, boolean flag1) {
        enlargeItem.setEnabled(flag);
        shrinkItem.setEnabled(flag1);
    }

    private JPopupMenu popupMenu;
    private JMenuItem enlargeItem;
    private JMenuItem shrinkItem;
    private JCheckBoxMenuItem autoResizeItem;
    final AssemblyCollection owner;

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        int i;
        if (ac.length == 1) {
            i = ac[0] ^ 'A';
            ac[0] = (char) i;
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five keys picked by position modulo 5 and returns
     * the interned string.
     */
    private static String decodeString(char[] ac) {
        int i = ac.length;
        for (int j = 0; j < (i = ac.length); j++) {
            int k;
            switch (j % 5) {
                default:
                    k = 65;
                    break;

                case 0: // '\0'
                    k = 87;
                    break;

                case 1: // '\001'
                    k = 38;
                    break;

                case 2: // '\002'
                    k = 71;
                    break;

                case 3: // '\003'
                    k = 91;
                    break;
            }
            ac[j] ^= k;
        }
        return (new String(ac)).intern();
    }

    /**
     * Labels passed through ResourceStrings2.translate: index 0 for enlarge, 1 for the auto-resize
     * item, 2 for shrink; actionPerformed translates them again to match commands.
     */
    private static final String[] encodedStrings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

}
