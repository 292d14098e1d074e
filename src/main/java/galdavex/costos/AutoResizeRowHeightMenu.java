/*
 * Builds a popup menu for the BoqItemPanel item table that holds a supplied columns submenu,
 * enlarge and shrink row-height items and an auto-resize checkbox, and handles all three items
 * itself. The constructor sets the checkbox state and the enabled flags from the table's current
 * resize mode and row height. actionPerformed matches the event's command against the translated
 * labels, changes the table, keeps the selection in view and calls updateTitle. When
 * BoqItemPanel.bypassFlag is set, a handled command falls through to the later branches and the
 * popup is shown. Otherwise a handled command returns early. Nothing happens while the panel
 * reports itself dirty.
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

public class AutoResizeRowHeightMenu implements ActionListener {
    protected JPopupMenu popupMenu = null;

    protected JMenuItem enlargeItem = null;
    protected JMenuItem shrinkItem = null;
	/**
	 * Kept as a field, unlike the panel-local items, so actionPerformed can set its check state
	 * again before showing the popup.
	 */
	private JCheckBoxMenuItem autoResizeItem;
    
	//Main variable for implementing the panel this object resides on
	final BoqItemPanel panel;
    
    //Static Final Strings for this class
	private static final String[] menuLabels = {decryptString(toXorChars("")),decryptString(toXorChars("")),decryptString(toXorChars(""))};

	public AutoResizeRowHeightMenu(BoqItemPanel parentPanel, JMenu columnsMenu) {
		panel = parentPanel;

		popupMenu = new JPopupMenu();

		autoResizeItem = null;
		// The checkbox starts checked unless auto-resize is off. With bypassFlag set, the
		// unchecked item is replaced by a checked one, so it starts checked in both cases.
		if (panel.itemTable.getAutoResizeMode() ==
		                     JTable.AUTO_RESIZE_OFF) {
			autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[2]), false);
			if(BoqItemPanel.bypassFlag) {
				autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[2]), true);
			}
		} else {
			autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[2]), true);
		}
		// One listener serves all three items and tells them apart only by action command text, so
		// the three translated labels must differ.
		autoResizeItem.addActionListener(this);

		enlargeItem = new JMenuItem(ResourceStrings2.translate(menuLabels[1]));
		enlargeItem.addActionListener(this);

		shrinkItem = new JMenuItem(ResourceStrings2.translate(menuLabels[0]));
		shrinkItem.addActionListener(this);

		// The supplied columns submenu goes first, above the first separator, and is added as
		// given.
		popupMenu.add(columnsMenu);

		popupMenu.addSeparator();
		popupMenu.add(enlargeItem);
		popupMenu.add(shrinkItem);
		popupMenu.addSeparator();
		popupMenu.add(autoResizeItem);

		// Enlarge is disabled only above 36, for example at 42; at exactly 36 it stays enabled
		// here, though actionPerformed disables it at 36. The early return skips the shrink check,
		// which could not apply, because a height above 36 is never below 15.
		if (panel.itemTable.getRowHeight() > 36) {
			enlargeItem.setEnabled(false);
			if(!BoqItemPanel.bypassFlag) {
				return;
			}
		}
		if (panel.itemTable.getRowHeight() < 15) {
			shrinkItem.setEnabled(false);
		}
	}

	/**
	 * While the panel is dirty every command is ignored and no popup is shown.
	 */
	public void actionPerformed(ActionEvent e) {
		if(panel.isDirty()) {
			return;
		}
		// The label is translated again for each comparison, so the command must equal the
		// translated text, not the raw label.
		if (e.getActionCommand().
			    equals(ResourceStrings2.translate(menuLabels[2]))) {
			// Toggles between OFF and SUBSEQUENT_COLUMNS. With bypassFlag set, the mode goes back
			// to OFF at once, so the result is OFF either way.
			if (panel.itemTable.getAutoResizeMode() ==
			                     JTable.AUTO_RESIZE_OFF) {
				panel.itemTable.setAutoResizeMode(
				                     JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				if(BoqItemPanel.bypassFlag) {					
					panel.itemTable.setAutoResizeMode(
										 JTable.AUTO_RESIZE_OFF);
				}
			} else {
				panel.itemTable.setAutoResizeMode(
				                     JTable.AUTO_RESIZE_OFF);
			}
			panel.updateTitle(true);
			if(!BoqItemPanel.bypassFlag) {
				return;
			}
		}

		if (e.getActionCommand().
			    equals(ResourceStrings2.translate(menuLabels[1]))) {

			// Row and column are read before the height change so the same cell can be reselected
			// and scrolled into view; -1 means nothing is selected and that part is skipped.
			int row = panel.itemTable.getSelectedRow();
			int col = panel.itemTable.getSelectedColumn();
			// Each step is 6 pixels. For example, 30 becomes 36, which then disables enlarge.
			panel.itemTable.setRowHeight(
				panel.itemTable.getRowHeight() + 6);
			shrinkItem.setEnabled(true);
			if(col != -1) {
				panel.itemTable.setColumnSelectionInterval(col, col);
			}
			Rectangle r = panel.itemTable.getCellRect(row, panel.itemTable.getSelectedColumn(), true);
			panel.itemTable.scrollRectToVisible(r);
			if(row != -1) {
				panel.itemTable.setRowSelectionInterval(row, row);
			}
			// Disable enlarge when row height is too big
			if (panel.itemTable.getRowHeight() >= 36) {
				enlargeItem.setEnabled(false);
			}
			panel.updateTitle(true);
			if(!BoqItemPanel.bypassFlag) {
				return;
			}
		}

		if (e.getActionCommand().
			    equals(ResourceStrings2.translate(menuLabels[0]))) {
				int row = panel.itemTable.getSelectedRow();
				int col = panel.itemTable.getSelectedColumn();
				// For example, 21 becomes 15, which then disables shrink.
				panel.itemTable.setRowHeight(
					panel.itemTable.getRowHeight() - 6);
				panel.itemTable.invalidate();
				panel.itemTable.repaint();
				enlargeItem.setEnabled(true);
				if(col != -1) {
					panel.itemTable.setColumnSelectionInterval(col, col);
				}
				Rectangle r = panel.itemTable.getCellRect(row, panel.itemTable.getSelectedColumn(), true);
				panel.itemTable.scrollRectToVisible(r);
				if(row != -1) {
					panel.itemTable.setRowSelectionInterval(row, row);
				}
				// Disable shrik when row height is too small
				if (panel.itemTable.getRowHeight() <= 15) {
					shrinkItem.setEnabled(false);
				}
				panel.updateTitle(true);
				if(!BoqItemPanel.bypassFlag) {
					return;
				}
			}

		// Sets the checkbox to match the table's mode as it is now; with bypassFlag set it is
		// checked whatever the mode.
		if (panel.itemTable.getAutoResizeMode() ==
		                     JTable.AUTO_RESIZE_OFF) {
			autoResizeItem.setState(false);
			if(BoqItemPanel.bypassFlag) {
				autoResizeItem.setState(true);
			}
		} else {
			autoResizeItem.setState(true);
		}
		// The popup is placed at the insert button's x and 98 pixels above its y, in the
		// coordinates of the component that fired the event.
		popupMenu.show(
			(Component) e.getSource(), panel.insertButton.getX(), panel.insertButton.getY()-98);
	}

	/**
	 * True up to and including 36: a height of 36 gives true, 42 gives false.
	 */
	public boolean canIncreaseRowHeight() {
		return panel.itemTable.getRowHeight() <= 36;
	}

	/**
	 * True from 15 upward: 15 gives true, 9 gives false.
	 */
	public boolean canDecreaseRowHeight() {
		return panel.itemTable.getRowHeight() >= 15;
	}

    public void setItemsEnabled(boolean bEnlargeItem, boolean bShrinkItem) {
		enlargeItem.setEnabled(bEnlargeItem);
		shrinkItem.setEnabled(bShrinkItem);
    } 
    
  /**
   * Returns the string's characters; only a one-character string has that character XORed with 40,
   * and longer strings pass through unchanged.
   */
  private static char[] toXorChars(String s) {
  	char[] c = s.toCharArray();
     if (c.length == 1) {
     	c[0] ^= (char)40;
     }
     return c;
  }
  
  /**
   * XORs each character in place with one of five key values, chosen by index modulo 5, then
   * builds and interns the string so equal labels share one instance.
   */
  private static String decryptString(char[] c) {
  	for (int i=0, j=c.length; i<j; i++) {
  		switch (i%5) {
  			case 0:
  				c[i] ^= (char)95;
  				break;
  			case 1:
  				c[i] ^= (char)17;
  				break;
  			case 2:
  				c[i] ^= (char)117;
  				break;
  			case 3:
  				c[i] ^= (char)1;
  				break;
  			default:
  				c[i] ^= (char)40;
  				break;
  		}
  	}
    String result = new String(c);
    return result.intern();
  }
}
