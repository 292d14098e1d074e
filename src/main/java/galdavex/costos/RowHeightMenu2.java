/*
 * Builds a popup menu for the ProjectListPanel table that holds a caller-supplied alignment
 * submenu, entries to increase and decrease row height, and a check box that toggles column
 * auto-resize; it is the action listener of those three entries. Row height changes in steps of 6
 * pixels, and the enabled state of the increase and decrease entries follows limits of 36 and 15.
 * actionPerformed tells the entries apart by comparing the action command with their translated
 * labels, and it can also pop the menu up beside the panel's report button.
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

  public class RowHeightMenu2 implements ActionListener {
    /**
     * Created once in the constructor; actionPerformed shows it.
     */
    protected JPopupMenu popupMenu = null;
    protected JMenuItem increaseItem = null;
    protected JMenuItem decreaseItem = null;
    final ProjectListPanel outer;

    public RowHeightMenu2(ProjectListPanel y, JMenu alignMenu) {
      outer = y;
      popupMenu = new JPopupMenu();
      JCheckBoxMenuItem m = null;
      // The check box starts ticked when the table resizes columns automatically, and unticked
      // when auto-resize is off.
      if (y.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
        m = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[2]), false);
      } else {
        m = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[2]), true);
      }
      m.addActionListener(this);
      increaseItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]));
      increaseItem.addActionListener(this);
      decreaseItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[0]));
      decreaseItem.addActionListener(this);
      // alignMenu comes from the caller and is placed first in the menu.
      popupMenu.add(alignMenu);
      popupMenu.addSeparator();
      popupMenu.add(increaseItem);
      popupMenu.add(decreaseItem);
      popupMenu.addSeparator();
      popupMenu.add(m);
      // Initial limits: a height above 36 disables the increase entry and one below 15 disables
      // the decrease entry; when modified is false and the height is above 36, the constructor
      // returns before the lower check.
      if (y.table.getRowHeight() > 36) {
        increaseItem.setEnabled(false);
        if (!AbstractCostDialog.modified) return;
      }
      if (y.table.getRowHeight() < 15) {
        decreaseItem.setEnabled(false);
      }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The static modified flag is read once. When it is false, each matched branch returns after
      // its own work; when it is true, control falls through to the later checks and ends by
      // showing the menu.
      boolean modified = AbstractCostDialog.modified;
      // A read-only panel ignores every entry.
      if (outer.readOnly) {
        return;
      }
      // A menu item's action command defaults to its label text, so matching the translated label
      // identifies the entry that fired.
      if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
        // With modified false, AUTO_RESIZE_OFF becomes AUTO_RESIZE_SUBSEQUENT_COLUMNS and any
        // other mode becomes AUTO_RESIZE_OFF.
        if (outer.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
          outer.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
          if (!modified) return;
        }
        outer.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        if (!modified) return;
      }
      if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1]))) {
        // The selected row and column are read before the height change and restored after it, and
        // the table scrolls so that the cell stays in view.
        int row = outer.table.getSelectedRow();
        int col = outer.table.getSelectedColumn();
        // Example: from 30, the height becomes 36, which reaches the limit and disables the
        // increase entry below; any increase re-enables the decrease entry.
        outer.table.setRowHeight(outer.table.getRowHeight() + 6);
        decreaseItem.setEnabled(true);
        if (col != -1) {
          outer.table.setColumnSelectionInterval(col, col);
        }
        Rectangle scrollTo = outer.table.getCellRect(
          row, outer.table.getSelectedColumn(), true);
        outer.table.scrollRectToVisible(scrollTo);
        if (row != -1) {
          outer.table.setRowSelectionInterval(row, row);
        }
        if (outer.table.getRowHeight() >= 36) {
          increaseItem.setEnabled(false);
        }
        if (!modified) return;
      }
      if (e.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0]))) {
        int row = outer.table.getSelectedRow();
        int col = outer.table.getSelectedColumn();
        // Example: from 21, the height becomes 15 and the decrease entry is then disabled;
        // invalidate and repaint lay out and redraw the table at the new height.
        outer.table.setRowHeight(outer.table.getRowHeight() - 6);
        outer.table.invalidate();
        outer.table.repaint();
        increaseItem.setEnabled(true);
        if (col != -1) {
          outer.table.setColumnSelectionInterval(col, col);
        }
        Rectangle scrollTo = outer.table.getCellRect(
          row, outer.table.getSelectedColumn(), true);
        outer.table.scrollRectToVisible(scrollTo);
        if (row != -1) {
          outer.table.setRowSelectionInterval(row, row);
        }
        if (outer.table.getRowHeight() <= 15) {
          decreaseItem.setEnabled(false);
        }
        if (!modified) return;
      }
      // Reached when modified is true or the command matched no entry; the menu opens at the
      // report button's x position, a fixed offset above its y position.
      popupMenu.show((Component)e.getSource(), outer.reportButton.getX(),
                     outer.reportButton.getY() - 98);
    }

    /**
     * True while the row height is at most 36.
     */
    public boolean canIncreaseHeight() {
      return (outer.table.getRowHeight() <= 36);
    }

    /**
     * True while the row height is at least 15.
     */
    public boolean canDecreaseHeight() {
      return (outer.table.getRowHeight() >= 15);
    }

    /**
     * Sets the enabled state of both height entries in one call.
     */
    public void setHeightItemsEnabled(boolean increaseEnabled, boolean decreaseEnabled) {
      increaseItem.setEnabled(increaseEnabled);
      decreaseItem.setEnabled(decreaseEnabled);
    }
    
    /**
     * Index 0 is the decrease label, index 1 the increase label and index 2 the auto-resize label;
     * each is passed through ResourceStrings2.translate.
     */
    private static final String[] encodedStrings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
    };

    // Reverses the XOR encoding of the string table.
    private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      // A one-character input is first XORed with 0x2f here, and decodeString then XORs it again
      // with its position-0 key.
      if (chars.length == 1) {
        chars[0] ^= 0x2f;
      }
      return chars;
    }

    /**
     * XORs each character in place with one of five keys, cycling by position modulo 5; index 6,
     * for example, uses key 65.
     */
    private static String decodeString(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 124;
            break;
          case 1:
            key = 65;
            break;
          case 2:
            key = 66;
            break;
          case 3:
            key = 110;
            break;
          default:
            key = 47;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

  }
