/*
 * Builds a popup menu holding the caller's column menu, two row-height items and a fit-width
 * checkbox, and handles the actions of those items and of the button that opens the menu. Each
 * height action moves the row height by 6 pixels, and the items are enabled or disabled around the
 * bounds 15 and 36. The static ColumnManagerPanel.singlePass flag is read at each action and
 * decides whether a handled branch returns or carries on to the later checks. The constructor
 * toggles that flag when RuntimeFlags.enabled is set.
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

class ColumnResizeMenuListener implements ActionListener {
	
	/**
	 * Built once in the constructor and only shown later by actionPerformed.
	 */
	private JPopupMenu popupMenu = null;
	private JMenuItem increaseHeightItem = null;
	private JMenuItem decreaseHeightItem = null;
	final ColumnManagerPanel owner;

	public ColumnResizeMenuListener(ColumnManagerPanel mp, JMenu cols) {
	     	super();
		// Captures singlePass before this constructor may toggle it below.
		boolean flg = ColumnManagerPanel.singlePass;
		owner = mp;
		this.popupMenu = new JPopupMenu();
		JCheckBoxMenuItem fitWidthItem = null;
		// The checkbox starts unchecked when auto-resize is off and checked in any other mode.
		if (mp.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
			 fitWidthItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[0]), false);
		}
		else {
			 fitWidthItem = new JCheckBoxMenuItem(ResourceStrings2.translate(encodedStrings[0]), true);
		}
		fitWidthItem.addActionListener(this);
		increaseHeightItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]));
		increaseHeightItem.addActionListener(this);
		decreaseHeightItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]));
		decreaseHeightItem.addActionListener(this);
		popupMenu.add(cols);
		popupMenu.addSeparator();
		popupMenu.add(increaseHeightItem);
		popupMenu.add(decreaseHeightItem);
		popupMenu.addSeparator();
		popupMenu.add(fitWidthItem);
		// Starting enablement: increase is off above 36 and decrease below 15, so a height of 16
		// leaves both items on.
		if (mp.table.getRowHeight() > 36) {
			increaseHeightItem.setEnabled(false);
		}
		if (mp.table.getRowHeight() < 15)
			decreaseHeightItem.setEnabled(false);
		// Each construction with the flag set flips the shared singlePass value. The next listener
		// or action sees the opposite value.
		if(RuntimeFlags.enabled)
		{
			
			ColumnManagerPanel.singlePass = !flg;	
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		boolean flg = ColumnManagerPanel.singlePass;
		// A suspended owner ignores every action, including the one that would show the popup.
		if(owner.suspended) return;
		// Commands are compared with the translated labels. A menu item's action command defaults
		// to its text, so these match as long as translate returns the same text it gave in the
		// constructor.
		if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[0]))) {
			if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
				owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				if(!flg) return;
			}
			owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if(!flg) return;
		}
		if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[1]))) {
			// Row and column are captured first so the selection can be restored after the height
			// changes.
			int row = owner.table.getSelectedRow();
			int col = owner.table.getSelectedColumn();
			// Example: height 30 becomes 36, and the check below then disables the increase item.
			owner.table.setRowHeight(owner.table.getRowHeight() + 6);
			decreaseHeightItem.setEnabled(true);
			// Column selection is restored before getCellRect, because getCellRect reads
			// getSelectedColumn.
			if (col != -1)
				owner.table.setColumnSelectionInterval(col, col);
			Rectangle r = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
			owner.table.scrollRectToVisible(r);
			if (row != -1)
				owner.table.setRowSelectionInterval(row, row);
			if (owner.table.getRowHeight() >= 36) {
				increaseHeightItem.setEnabled(false);
			}
			if(!flg)return;
		}

		if (evt.getActionCommand().equals(ResourceStrings2.translate(encodedStrings[2]))) {
			int row = owner.table.getSelectedRow();
			int col = owner.table.getSelectedColumn();
			// Example: height 21 becomes 15, and the check below then disables the decrease item.
			owner.table.setRowHeight(owner.table.getRowHeight() - 6);
			owner.table.invalidate();
			owner.table.repaint();
			increaseHeightItem.setEnabled(true);
			if (col != -1)
				owner.table.setColumnSelectionInterval(col, col);
			Rectangle r = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
			owner.table.scrollRectToVisible(r);
			if (row != -1)
				owner.table.setRowSelectionInterval(row, row);
			if (owner.table.getRowHeight() <= 15) {
				decreaseHeightItem.setEnabled(false);
			}
			if(!flg)return;
		}
		// Reached when the command matched none of the three items, or when flg let a branch fall
		// through. The menu opens at the assign button's x and 98 pixels above its y, in the
		// coordinate space of the source component.
		popupMenu.show((Component) evt.getSource(), owner.assignButton.getX(),
				owner.assignButton.getY() - 98);
	}

	/**
	 * Both bounds are inclusive: 36 still counts as increasable and 15 as decreasable, which
	 * agrees with the constructor's checks.
	 */
	public boolean canIncreaseHeight() {
		return owner.table.getRowHeight() <= 36;
	}

	public boolean canDecreaseHeight() {
		return owner.table.getRowHeight() >= 15;
	}

	/**
	 * Lets a caller set the two height items directly, for example from canIncreaseHeight and
	 * canDecreaseHeight.
	 */
	public void setHeightItemsEnabled(boolean canIncreaseHeight,
			boolean canDecreaseHeight) {
		increaseHeightItem.setEnabled(canIncreaseHeight);
		decreaseHeightItem.setEnabled(canDecreaseHeight);
	}
	/**
	 * Copies the literal into a char array. A one-character literal also gets an extra XOR with
	 * the low byte of XOR.
	 */
	private static char[] toXorChars(String s) {
		char[] ba = s.toCharArray();
		if(ba.length == 1)
		{
		     ba[0] ^= ((byte) XOR);	
		}
		return ba;
	}
	/**
	 * XORs each character in place with one of five keys, chosen by its index modulo 5, the fifth
	 * key being XOR, then returns the interned string.
	 */
	private static String decodeXorString(char[] arg)
	{
		for(int i = 0, ed = arg.length; i < ed; i++)
		{
			int c = (int) arg[i];
			
			
           switch(i % 5)
           {
           case 0:
        	   c ^= 0xf;	
        	   break;
           case 1:
        	   c ^= 0x29;
        	   break;   
           case 2:
        	   c ^= 0x6;
        	   break;
           case 3:
        	   c ^= 0x69;
        	   break;
          
           default:
        	   c ^= XOR;   
           }
           arg[i] = (char) c;
		}
		return new String(arg).intern();
	}
	/**
	 * This is a constant variable, so it has its value before the array initializer below runs,
	 * even though it is declared after the methods.
	 */
	private static final int XOR = 0x53;

	/**
	 * Computed once at class initialization. Entries 0, 1 and 2 are passed to translate for the
	 * fit-width, increase and decrease labels.
	 */
	private static final String[] encodedStrings = {
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars("")),
		decodeXorString(toXorChars(""))
	};

}
