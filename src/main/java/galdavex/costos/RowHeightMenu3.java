/*
 * Builds a popup menu for the owner's table that holds a supplied view menu, row-height increase
 * and decrease items, and an auto-resize check box. All of these items, plus any other source that
 * registers this object, go through the single actionPerformed, which tells them apart by action
 * command. Commands that match no item label open the popup. Row height changes in steps of 6
 * pixels, and the two items are enabled or disabled around limits of 15 and 36. While the owner is
 * dirty, every command is ignored.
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

public class RowHeightMenu3
  implements ActionListener {
    protected JPopupMenu popupMenu = null;
    protected JMenuItem increaseItem = null;
    protected JMenuItem decreaseItem = null;
    final MaterialListPanel owner;

    public RowHeightMenu3(MaterialListPanel owner, JMenu viewMenu) {
        this.owner = owner;
        popupMenu = new JPopupMenu();
        // START OF JMENUITEM
        JCheckBoxMenuItem autoResize;
        // The check box starts ticked for any auto-resize mode other than off.
        if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            autoResize = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[0]),
                                              false);
        } else {
            autoResize = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[0]),
                                              true);
        }
        // A JMenuItem's action command defaults to its text, which is why actionPerformed compares
        // commands against the same translated labels.
        autoResize.addActionListener(this);

        increaseItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]));
        increaseItem.addActionListener(this);
        decreaseItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]));
        decreaseItem.addActionListener(this);
        // END OF JMENUITEM
        popupMenu.add(viewMenu);
        popupMenu.addSeparator();
        popupMenu.add(increaseItem);
        popupMenu.add(decreaseItem);
        popupMenu.addSeparator();
        popupMenu.add(autoResize);

        // These are the initial limits. For example, the default JTable row height of 16 leaves
        // both items enabled.
        if (owner.table.getRowHeight() > 36) {
            increaseItem.setEnabled(false);
        }
        if (owner.table.getRowHeight() < 15) {
            decreaseItem.setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent event) {
        // This flag is always false, so each matched branch returns after its work. The popup is
        // shown only for unmatched commands.
        final boolean fallThrough = false;
        if (owner.dirty) {
            return;
        }

        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0]))) {
            // Off switches to subsequent-columns mode. Any other mode, including all-columns,
            // switches to off.
            if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                if (!fallThrough) {
                    return;
                }
            }
            owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            if (!fallThrough) {
                return;
            }
        }
        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
            // The selection is captured before the resize so it can be restored and scrolled back
            // into view afterwards.
            int selectedRow = owner.table.getSelectedRow();
            int selectedColumn = owner.table.getSelectedColumn();
            // Starting from 16, repeated increases give 22, 28, 34, then 40. At 40 the height is
            // at least 36, so the increase item is disabled.
            owner.table.setRowHeight(owner.table.getRowHeight() + 6);
            decreaseItem.setEnabled(true);

            if (selectedColumn != -1) {
                owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }

            Rectangle cellRectangle = owner.table.getCellRect(selectedRow,
                owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(cellRectangle);
            if (selectedRow != -1) {
                owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            }

            if (owner.table.getRowHeight() >= 36) {
                increaseItem.setEnabled(false);
            }
            if (!fallThrough) {
                return;
            }
        }
        if (event.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1]))) {
            int selectedRow = owner.table.getSelectedRow();
            int selectedColumn = owner.table.getSelectedColumn();
            // Going down from 40 gives 34, 28, 22, 16, then 10. At 10 the height is at most 15, so
            // the decrease item is disabled.
            owner.table.setRowHeight(owner.table.getRowHeight() - 6);
            owner.table.invalidate();
            owner.table.repaint();
            increaseItem.setEnabled(true);

            if (selectedColumn != -1) {
                owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
            }

            Rectangle cellRectangle = owner.table.getCellRect(selectedRow,
                owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(cellRectangle);
            if (selectedRow != -1) {
                owner.table.setRowSelectionInterval(selectedRow, selectedRow);
            }

            if (owner.table.getRowHeight() <= 15) {
                decreaseItem.setEnabled(false);
            }
            if (!fallThrough) {
                return;
            }
        }
        // The popup is placed relative to the event source component, at the print button's x
        // position and 98 pixels above its y position.
        popupMenu.show((Component) event.getSource(), owner.printButton.getX(),
                       owner.printButton.getY() - 98);
    }

    /**
     * The limit is inclusive: a height of exactly 36 still reports true.
     */
    public boolean canIncreaseRowHeight() {
        if (owner.table.getRowHeight() <= 36) {
            return true;
        }
        return false;
    }

    /**
     * The limit is inclusive: a height of exactly 15 still reports true.
     */
    public boolean canDecreaseRowHeight() {
        if (owner.table.getRowHeight() >= 15) {
            return true;
        }
        return false;
    }

    /**
     * Callers can override the enabled states that actionPerformed otherwise maintains.
     */
    public void setRowButtonsEnabled(boolean isEnabledIncrease,
                                     boolean isEnabledDecrease) {
        increaseItem.setEnabled(isEnabledIncrease);
        decreaseItem.setEnabled(isEnabledDecrease);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 51;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {

        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (byte) (i % 5 == 0 ? 33 : i % 5 == 1 ? 24 : i % 5 ==
                                2 ? 10 : i % 5 == 3 ? 78 : 51);
        }

        return new String(chars).intern();
    }

    /**
     * These labels are computed once at class load. Index 0 is the auto-resize key, index 1 the
     * decrease key and index 2 the increase key, each passed through ResourceStrings2.translate.
     */
    private static final String encodedStrings[] = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};
}
