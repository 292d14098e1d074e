/*
 * Builds a popup menu holding a caller-supplied submenu, grow and shrink row-height items and an
 * auto-resize check item, all wired back to this one listener. actionPerformed tells the items
 * apart by comparing the action command with the translated labels. Any other command, such as the
 * owner's action button, refreshes the check item and shows the popup. Row height moves in steps
 * of 6 pixels. The shared LaborCollection.inlineFlag decides whether a handled item returns at
 * once or falls through to the later checks.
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

class RowHeightPopupListener implements ActionListener {
  private JPopupMenu popupMenu = null;
  private JMenuItem increaseHeightItem = null;
  private JMenuItem decreaseHeightItem = null;
  private JCheckBoxMenuItem autoResizeItem = null;
  final LaborCollection owner;
  
  /**
   * Label order matters: index 0 is the shrink item, 1 the grow item and 2 the auto-resize item,
   * each passed through ResourceStrings2.translate before display and comparison.
   */
  private final static String labels[] = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
  
  public RowHeightPopupListener(LaborCollection owner, JMenu menu) {
    // The flag is read once here, so the later flip has no effect on this constructor's own
    // choices.
    boolean loc1 = LaborCollection.inlineFlag; 
    this.owner = owner;
    this.popupMenu = new JPopupMenu();
    if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
      autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), false);
      if (loc1)
        autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), true);
    }
    else
      autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), true);
    autoResizeItem.addActionListener(this);

    increaseHeightItem = new JMenuItem(ResourceStrings2.translate(labels[1]));
    increaseHeightItem.addActionListener(this);
    
    decreaseHeightItem = new JMenuItem(ResourceStrings2.translate(labels[0]));
    decreaseHeightItem.addActionListener(this);
    
    popupMenu.add(menu);
    popupMenu.addSeparator();
    popupMenu.add(increaseHeightItem);
    popupMenu.add(decreaseHeightItem);
    popupMenu.addSeparator();
    popupMenu.add(autoResizeItem);

    // The limits here are strict (above 36, below 15), while actionPerformed disables items at 36
    // or more and at 15 or less.
    if (owner.table.getRowHeight() > 36) {
      increaseHeightItem.setEnabled(false);
    }
    if (owner.table.getRowHeight() < 15) {
      decreaseHeightItem.setEnabled(false);
    }                        
    // When LabeledPanel.inverted is set, each new listener flips the shared flag relative to the
    // value read at entry.
    if (LabeledPanel.inverted) {
      LaborCollection.inlineFlag = !loc1;
    }
  }
  
  public void actionPerformed(ActionEvent e) {    
    boolean loc1 = LaborCollection.inlineFlag;
    
    // A locked owner ignores every action, including the one that would show the popup.
    if (owner.locked == true) {
      return;
    }
    if (e.getActionCommand().equals(ResourceStrings2.translate(labels[2]))) {
      if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
        owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // With the flag clear, toggling ends here; with it set, control continues and the mode is
        // set straight back to off.
        if (!loc1)
          return;
      }
      owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      if (!loc1)
        return;
    }
    // increase height
    if (e.getActionCommand().equals(ResourceStrings2.translate(labels[1]))) {
      int rindex = owner.table.getSelectedRow();
      int cindex = owner.table.getSelectedColumn();
      // Example: height 30 becomes 36, and the check below then disables the grow item.
      owner.table.setRowHeight(owner.table.getRowHeight() + 6);
      decreaseHeightItem.setEnabled(true);
      if (cindex != -1)
        owner.table.setColumnSelectionInterval(cindex, cindex);
      // Scrolls the previously selected cell back into view, since the larger rows shift its
      // position.
      Rectangle cellRect = owner.table.getCellRect(rindex, owner.table.getSelectedColumn(), true);
      owner.table.scrollRectToVisible(cellRect);
      if (rindex != -1)
        owner.table.setRowSelectionInterval(rindex, rindex);
      if (owner.table.getRowHeight() >= 36) {
        increaseHeightItem.setEnabled(false);      
      }
      if (!loc1)
        return;     
    }
    // decrease height
    if (e.getActionCommand().equals(ResourceStrings2.translate(labels[0]))) {
      int rindex = owner.table.getSelectedRow();
      int cindex = owner.table.getSelectedColumn();
      // Example: height 21 becomes 15, and the check below then disables the shrink item.
      owner.table.setRowHeight(owner.table.getRowHeight() - 6);
      owner.table.invalidate();
      owner.table.repaint();
      increaseHeightItem.setEnabled(true);
      if (cindex != -1)
        owner.table.setColumnSelectionInterval(cindex, cindex);
      Rectangle cellRect = owner.table.getCellRect(rindex, owner.table.getSelectedColumn(), true);
      owner.table.scrollRectToVisible(cellRect);
      if (rindex != -1)
        owner.table.setRowSelectionInterval(rindex, rindex);
      if (owner.table.getRowHeight() <= 15) {
        decreaseHeightItem.setEnabled(false);      
      }
      if (!loc1)
        return;     
    }
    // Syncs the check mark with the table's current mode before the popup appears.
    if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
      autoResizeItem.setState(false);
      if (loc1) {
        autoResizeItem.setState(true);
      }
    }
    else {
      autoResizeItem.setState(true);
    }    
    // Places the popup at the owner's action button position, raised 98 pixels above it.
    popupMenu.show((Component)e.getSource(), owner.actionButton.getX(), owner.actionButton.getY() - 98); 
  }
  
  public boolean canIncreaseRowHeight() {
    if (owner.table.getRowHeight() > 36)
      return false;
    return true;
  }
  
  public boolean canDecreaseRowHeight() {
    if (owner.table.getRowHeight() < 15)
      return false;
    return true;
  }
  
  public void setRowHeightItemsEnabled(boolean enableIncrease, boolean enableDecrease) {
    increaseHeightItem.setEnabled(enableIncrease);
    decreaseHeightItem.setEnabled(enableDecrease);
  }

  /**
   * Only a one-character string has its character XORed with 0x1e; strings of any other length
   * pass through unchanged.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x1e;
    }
    return chars;
  }

  // XORs each character with a repeating five-value key
  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 30;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Works on the given array in place and returns the interned result.
    return new String(chars).intern();
  }
}
