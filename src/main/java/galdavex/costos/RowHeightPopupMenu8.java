/*
 * Popup menu for a labor table panel that offers the supplied menu, row height increase and
 * decrease in 6-pixel steps, and an auto-resize checkbox. One listener handles all three items by
 * comparing action commands with the translated labels, which Swing uses as each item's command by
 * default. The two height items are enabled and disabled to keep heights roughly between 15 and 36
 * pixels. An action that matches none of the labels shows the popup above the panel's action
 * button, and nothing happens while the host panel is dirty.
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

public class RowHeightPopupMenu8
  implements ActionListener
{
  final LaborTablePanel host;
  protected JMenuItem increaseHeightItem = null;
  protected JMenuItem decreaseHeightItem = null;
  protected JPopupMenu popupMenu = null;
  /**
   * Three decoded labels: entry 0 for decrease, entry 1 for increase, and entry 2 for the
   * auto-resize checkbox.
   */
  private static final String[] encodedStrings = { decodeXor(toXorChars("")), decodeXor(toXorChars("")), decodeXor(toXorChars("")) };
  
  public RowHeightPopupMenu8(LaborTablePanel host, JMenu jmenu)
  {
    this.host = host;
    this.popupMenu = null;
    this.increaseHeightItem = null;
    this.decreaseHeightItem = null;
    this.popupMenu = new JPopupMenu();
    
    JCheckBoxMenuItem jcheckboxmenuitem = null;
    // The checkbox starts checked unless auto-resize is off.
    if (host.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
      jcheckboxmenuitem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[2]), false);
    } else {
      jcheckboxmenuitem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[2]), true);
    }
    jcheckboxmenuitem.addActionListener(this);
    
    this.increaseHeightItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]));
    this.increaseHeightItem.addActionListener(this);
    
    this.decreaseHeightItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[0]));
    this.decreaseHeightItem.addActionListener(this);
    
    this.popupMenu.add(jmenu);
    this.popupMenu.addSeparator();
    this.popupMenu.add(this.increaseHeightItem);
    this.popupMenu.add(this.decreaseHeightItem);
    this.popupMenu.addSeparator();
    this.popupMenu.add(jcheckboxmenuitem);
    // With mode zero, the early return below skips the lower-bound check, which cannot also hold
    // when the height is above 36.
    int i = PanelState.mode;
    if (host.table.getRowHeight() > 36)
    {
      this.increaseHeightItem.setEnabled(false);
      if (i == 0) {
        return;
      }
    }
    if (host.table.getRowHeight() < 15) {
      this.decreaseHeightItem.setEnabled(false);
    }
  }
  
  public void actionPerformed(ActionEvent actionevent)
  {
    int i = PanelState.mode;
    // Every action is ignored while the host panel is dirty.
    if (this.host.isDirty()) {
      return;
    }
    // Toggles between no auto-resize and resizing subsequent columns; with mode zero, each branch
    // returns right after its change.
    if (actionevent.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
      if (this.host.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
      {
        this.host.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        if (i == 0) {
          return;
        }
      }
      this.host.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      if (i == 0) {
        return;
      }
    }
    if (actionevent.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1])))
    {
      int j = this.host.table.getSelectedRow();
      int k = this.host.table.getSelectedColumn();
      // Grows rows by 6 and keeps the selected cell visible and selected; for example, height 30
      // becomes 36, which disables further increases.
      this.host.table.setRowHeight(this.host.table.getRowHeight() + 6);
      this.decreaseHeightItem.setEnabled(true);
      if (k != -1) {
        this.host.table.setColumnSelectionInterval(k, k);
      }
      Rectangle rectangle = this.host.table.getCellRect(j, this.host.table.getSelectedColumn(), true);
      this.host.table.scrollRectToVisible(rectangle);
      if (j != -1) {
        this.host.table.setRowSelectionInterval(j, j);
      }
      if (this.host.table.getRowHeight() >= 36) {
        this.increaseHeightItem.setEnabled(false);
      }
      if (i == 0) {
        return;
      }
    }
    if (actionevent.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0])))
    {
      int l = this.host.table.getSelectedRow();
      int i1 = this.host.table.getSelectedColumn();
      // Shrinks rows by 6 with an explicit invalidate and repaint; for example, 21 becomes 15,
      // which disables further decreases.
      this.host.table.setRowHeight(this.host.table.getRowHeight() - 6);
      this.host.table.invalidate();
      this.host.table.repaint();
      this.increaseHeightItem.setEnabled(true);
      if (i1 != -1) {
        this.host.table.setColumnSelectionInterval(i1, i1);
      }
      Rectangle rectangle1 = this.host.table.getCellRect(l, this.host.table.getSelectedColumn(), true);
      this.host.table.scrollRectToVisible(rectangle1);
      if (l != -1) {
        this.host.table.setRowSelectionInterval(l, l);
      }
      if (this.host.table.getRowHeight() <= 15) {
        this.decreaseHeightItem.setEnabled(false);
      }
      if (i == 0) {
        return;
      }
    }
    // Reached by a command matching no label, or when mode is nonzero. The popup is placed
    // relative to the event source, at the action button's x and 98 pixels above its y.
    this.popupMenu.show((Component)actionevent.getSource(), this.host.actionButton.getX(), this.host.actionButton.getY() - 98);
  }
  
  /**
   * True up to and including a height of 36 pixels.
   */
  public boolean canIncreaseRowHeight()
  {
    return this.host.table.getRowHeight() <= 36;
  }
  
  /**
   * True down to and including a height of 15 pixels.
   */
  public boolean canDecreaseRowHeight()
  {
    return this.host.table.getRowHeight() >= 15;
  }
  
  public void setHeightItemsEnabled(boolean flag, boolean flag1)
  {
    this.increaseHeightItem.setEnabled(flag);
    this.decreaseHeightItem.setEnabled(flag1);
  }
  
  /**
   * A one-character input has that character XOR-ed with '3' first; longer inputs pass through
   * unchanged.
   */
  private static char[] toXorChars(String encoded)
  {
    char[] rawChars = encoded.toCharArray();
    if (rawChars.length == 1) {
      rawChars[0] = ((char)(rawChars[0] ^ '3'));
    }
    return rawChars;
  }
  
  // Decodes a string by XOR-ing each character with a repeating five-value key
  private static String decodeXor(char[] encodedChars)
  {
    int len = encodedChars.length;
    for (int index = 0; index < len; index++) {
      switch (index % 5)
      {
      case 0: 
        encodedChars[index] = ((char)(encodedChars[index] ^ '1'));
        break;
      case 1: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 'o'));
        break;
      case 2: 
        encodedChars[index] = ((char)(encodedChars[index] ^ '\024'));
        break;
      case 3: 
        encodedChars[index] = ((char)(encodedChars[index] ^ 'g'));
        break;
      default: 
        encodedChars[index] = ((char)(encodedChars[index] ^ '3'));
      }
    }
    return new String(encodedChars).intern();
  }
}
