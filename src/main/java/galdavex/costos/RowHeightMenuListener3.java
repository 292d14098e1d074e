/*
 * Builds and handles a popup for an AssemblyLaborPanel table. The popup holds the given submenu,
 * items that grow or shrink the row height in steps of 6 pixels, and a check box for column
 * auto-resizing. This one listener is registered on all three items and tells them apart by action
 * command. An event matching none of them opens the popup near owner.actionButton. canGrow,
 * canShrink and setEnabledStates let callers read the limits and set the two items' enabled state
 * directly.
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

class RowHeightMenuListener3 implements ActionListener {

  final AssemblyLaborPanel  owner;
  
  private JPopupMenu  popupMenu = null;
  private JMenuItem   growItem  = null;
  private JMenuItem   shrinkItem= null;
  
  public RowHeightMenuListener3(AssemblyLaborPanel assemblyLaborPanel_, JMenu jMenu1) {
    
    owner             = assemblyLaborPanel_;
    popupMenu         = new JPopupMenu();
    growItem          = null;
    shrinkItem        = null;
    
    JCheckBoxMenuItem jCheckBoxMenuItem20 = null;
    // The check box starts checked exactly when the table already auto-resizes its columns.
    if (assemblyLaborPanel_.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
      jCheckBoxMenuItem20 = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[2]), false);
    }
    else {
      jCheckBoxMenuItem20 = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[2]), true);
    }
    jCheckBoxMenuItem20.addActionListener(this);
    growItem      = new JMenuItem(ResourceStrings2.translate(menuLabels[0]));
    growItem.     addActionListener(this);
    shrinkItem    = new JMenuItem(ResourceStrings2.translate(menuLabels[1]));
    shrinkItem.   addActionListener(this);
    
    popupMenu.    add(jMenu1);
    popupMenu.    addSeparator();
    popupMenu.    add(growItem);
    popupMenu.    add(shrinkItem);
    popupMenu.    addSeparator();
    popupMenu.    add(jCheckBoxMenuItem20);
    
    // Initial limits: growing is disabled above 36 pixels and shrinking below 15.
    if (assemblyLaborPanel_.table.getRowHeight() > 36) {
      growItem.setEnabled(false);
    }
    if (assemblyLaborPanel_.table.getRowHeight() < 15) {
      shrinkItem.setEnabled(false);
    }
    
    // debugFlag is static, so this increment reaches every listener. With any nonzero value,
    // actionPerformed no longer returns after a matched command and falls through to the later
    // checks and the popup.
    if (LabeledPanel.inverted) {
      AssemblyLaborPanel.debugFlag++;
    }
    
  }
  

  public void actionPerformed(ActionEvent action)  {
    
    int sub = AssemblyLaborPanel.debugFlag;
    // Ignores every event, including the popup request, while the panel is suspended.
    if (owner.suspended) {
      return;
    }
    
    // Menu items' action commands default to their text, so comparing against the translated label
    // tells which item fired.
    if (  action.getActionCommand().equals(ResourceStrings2.translate(menuLabels[2]))) {
      
      // A table with auto-resize off switches to resizing subsequent columns; any other mode is
      // switched off.
      if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
       owner. table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
       if (sub == 0) {
         return;
       }
      }
      owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      if (sub == 0) {
        return;
      }
    }
    
    if ( action.getActionCommand().equals(ResourceStrings2.translate(menuLabels[0]))) {
      
      // The selection is captured before the height change and restored afterwards, and the
      // selected cell is then scrolled into view.
      int row = owner.table.getSelectedRow();
      int col = owner.table.getSelectedColumn();
      owner.table.setRowHeight(owner.table.getRowHeight() + 6);
      shrinkItem.setEnabled(true);
      if (col != -1) {
        owner.table.setColumnSelectionInterval(col, col);
      }
      Rectangle rect = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
      owner.table.scrollRectToVisible(rect);
      if (row != -1) {
        owner.table.setRowSelectionInterval(row, row);
      }
      // Example: a height of 30 grows to 36, which disables growItem; the next shrink enables it
      // again.
      if ( owner.table.getRowHeight() >= 36) {
          growItem.setEnabled(false);
      }
      
      if (sub == 0) {
        return;
      }
    }
    
    if ( action.getActionCommand().equals(ResourceStrings2.translate(menuLabels[1]))) {
      
      int row = owner.table.getSelectedRow();
      int col = owner.table.getSelectedColumn();
      owner.table.setRowHeight(owner.table.getRowHeight() - 6);
      owner.table.invalidate();
      owner.table.repaint();
      growItem.setEnabled(true);
      if (col != -1) {
        owner.table.setColumnSelectionInterval(col, col);
      }
      Rectangle rect = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
      owner.table.scrollRectToVisible(rect);
      if (row != -1) {
        owner.table.setRowSelectionInterval(row, row);
      }
      // Example: a height of 21 shrinks to 15, which disables shrinkItem until the next grow.
      if (owner.table.getRowHeight() <= 15) {
        shrinkItem.setEnabled(false);
      }
      if (sub == 0) {
        return;
      }
      
    }
    
    // Shown 98 pixels above owner.actionButton's position, measured in the coordinates of the
    // event source.
    popupMenu.show((Component)action.getSource(), owner.actionButton.getX(), owner.actionButton.getY() - 98);
    
  }


  /**
   * Inclusive bounds: a height of exactly 36 still counts as growable, and 15 as shrinkable.
   */
  public boolean canGrow() {

    return owner.table.getRowHeight() <= 36 ;
  }

  public boolean canShrink() {

    return owner.table.getRowHeight() >= 15 ;
  }


  /**
   * Sets the grow and shrink items directly, without checking the row height.
   */
  public void setEnabledStates(boolean
                               growFlag
                             , boolean
                               shrinkFlag) {

    growItem  .setEnabled(growFlag);
    shrinkItem.setEnabled(shrinkFlag);
    
    
  }
  
/**
 * Returns the string's characters, XOR-ing the character with a fixed value only for a
 * one-character string.
 */
private static char[] toXorChars(String str) {
	char[] chars4 = str.toCharArray();
	if (chars4.length == 1) {
		int i = chars4[0] ^ 91;
		chars4[0] = (char) i;
	}
	return chars4;
}

/**
 * XORs each character in place with a key chosen by its position modulo 5, then returns the
 * interned string.
 */
private static String decrypt(char[] chars) {
	int i=0;
	for (int max = chars.length; i<max; i++) {
		int d = 91;
		switch (i % 5) {
		case 0: d = 45; break;
		case 1: d = 60; break;
		case 2: d = 11; break;
		case 3: d = 102; break;
		}
		chars[i] ^= d;
	}
	return new String(chars).intern();
}
/**
 * menuLabels[0] names the grow item, [1] the shrink item and [2] the auto-resize check box.
 */
private static final String[] menuLabels = {
	decrypt(toXorChars("")),
	decrypt(toXorChars("")),
	decrypt(toXorChars(""))
};

  
}
