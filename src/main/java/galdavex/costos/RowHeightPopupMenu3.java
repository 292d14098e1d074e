/*
 * Builds a popup for the AssemblyMaterialPanel table that holds a supplied columns submenu,
 * enlarge and shrink row-height items and an auto-resize checkbox. This class handles their events
 * itself by matching the command against translated labels: index 0 is auto-resize, 1 is shrink
 * and 2 is enlarge. AssemblyMaterialPanel.loopGuard, a shared static counter, is raised once per
 * menu built while LabeledPanel.inverted holds. Any non-zero value makes a handled command fall
 * through to the later branches and to showing the popup. Events are ignored while panel.suspended
 * is set.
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

class RowHeightPopupMenu3 implements ActionListener {
    private JPopupMenu popupMenu = null;

    private JMenuItem enlargeItem = null;
    private JMenuItem shrinkItem = null;

    
	//Main variable for implementing the panel this object resides on
	final AssemblyMaterialPanel panel;
    
    //Static Final Strings for this class
	private static final String[] menuLabels = {decryptString(toXorChars("")),decryptString(toXorChars("")),decryptString(toXorChars(""))};

	public RowHeightPopupMenu3(AssemblyMaterialPanel parentPanel, JMenu columnsMenu) {
		panel = parentPanel;

		popupMenu = new JPopupMenu();

		JCheckBoxMenuItem autoResizeItem = null;
		if (panel.table.getAutoResizeMode() ==
		                     JTable.AUTO_RESIZE_OFF) {
			autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[0]), false);
		} else {
			autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(menuLabels[0]), true);
		}
		autoResizeItem.addActionListener(this);

		enlargeItem = new JMenuItem(ResourceStrings2.translate(menuLabels[2]));
		enlargeItem.addActionListener(this);

		shrinkItem = new JMenuItem(ResourceStrings2.translate(menuLabels[1]));
		shrinkItem.addActionListener(this);

		popupMenu.add(columnsMenu);

		popupMenu.addSeparator();
		popupMenu.add(enlargeItem);
		popupMenu.add(shrinkItem);
		popupMenu.addSeparator();
		popupMenu.add(autoResizeItem);

		// Enlarge is disabled only above 36 here, for example at 42, and shrink only below 15.
		if (panel.table.getRowHeight() > 36) {
			enlargeItem.setEnabled(false);
		}
		if (panel.table.getRowHeight() < 15) {
			shrinkItem.setEnabled(false);
		}

		// Each menu built while inverted is set adds one to the static counter, and no code here
		// lowers it.
		if(LabeledPanel.inverted) {
			AssemblyMaterialPanel.loopGuard++;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// A non-zero guard lets the handled command fall through to the popup
		int loopGuard = AssemblyMaterialPanel.loopGuard;
		if(panel.suspended) {
			return;
		}

		if (e.getActionCommand().
			    equals(ResourceStrings2.translate(menuLabels[0]))) {
			if (panel.table.getAutoResizeMode() ==
			                     JTable.AUTO_RESIZE_OFF) {
				// Switches OFF to SUBSEQUENT_COLUMNS; with a non-zero guard it is reset to OFF at
				// once, so the result is OFF either way.
				panel.table.setAutoResizeMode(
				                     JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				if(loopGuard != 0) {
					panel.table.setAutoResizeMode(
					                     JTable.AUTO_RESIZE_OFF);
				}
			} else {
				panel.table.setAutoResizeMode(
				                     JTable.AUTO_RESIZE_OFF);
			}
			if(loopGuard == 0) {
				return;
			}
		}

		if (e.getActionCommand().
			    equals(ResourceStrings2.translate(menuLabels[2]))) {

			// The selected cell is read before the height change so it can be reselected and
			// scrolled into view; -1 skips that part.
			int row = panel.table.getSelectedRow();
			int col = panel.table.getSelectedColumn();
			// Each step is 6 pixels. For example, 30 becomes 36, which disables enlarge.
			panel.table.setRowHeight(
				panel.table.getRowHeight() + 6);
			shrinkItem.setEnabled(true);
			if(col != -1) {
				panel.table.setColumnSelectionInterval(col, col);
			}
			Rectangle r = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
			panel.table.scrollRectToVisible(r);
			if(row != -1) {
				panel.table.setRowSelectionInterval(row, row);
			}
			// Disable enlarge when row height is too big
			if (panel.table.getRowHeight() >= 36) {
				enlargeItem.setEnabled(false);
			}
			if(loopGuard == 0) {
				return;
			}
		}

		if (e.getActionCommand().
			    equals(ResourceStrings2.translate(menuLabels[1]))) {
				int row = panel.table.getSelectedRow();
				int col = panel.table.getSelectedColumn();
				// For example, 21 becomes 15, which disables shrink; the table is invalidated and
				// repainted after the change.
				panel.table.setRowHeight(
					panel.table.getRowHeight() - 6);
				panel.table.invalidate();
				panel.table.repaint();
				enlargeItem.setEnabled(true);
				if(col != -1) {
					panel.table.setColumnSelectionInterval(col, col);
				}
				Rectangle r = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
				panel.table.scrollRectToVisible(r);
				if(row != -1) {
					panel.table.setRowSelectionInterval(row, row);
				}
				// Disable shrik when row height is too small
				if (panel.table.getRowHeight() <= 15) {
					shrinkItem.setEnabled(false);
				}
				if(loopGuard == 0) {
					return;
				}
			}

		// The popup is shown at the action button's x and 98 pixels above its y, relative to the
		// component that fired the event.
		popupMenu.show(
			(Component) e.getSource(), panel.actionButton.getX(), panel.actionButton.getY()-98);
	}

	/**
	 * True up to and including 36; a height of 42 gives false.
	 */
	public boolean canIncreaseRowHeight() {
		return panel.table.getRowHeight() <= 36;
	}

	/**
	 * True from 15 upward; a height of 9 gives false.
	 */
	public boolean canDecreaseRowHeight() {
		return panel.table.getRowHeight() >= 15;
	}

    public void setItemsEnabled(boolean bEnlargeItem, boolean bShrinkItem) {
		enlargeItem.setEnabled(bEnlargeItem);
		shrinkItem.setEnabled(bShrinkItem);
    }    
    
  /**
   * Only a one-character string has its character XORed with 41; other strings pass through
   * unchanged.
   */
  private static char[] toXorChars(String s) {
  	char[] c = s.toCharArray();
     if (c.length == 1) {
     	c[0] ^= (char)41;
     }
     return c;
  }
  
  /**
   * XORs each character in place with one of five key values, chosen by index modulo 5, and
   * returns the interned string.
   */
  private static String decryptString(char[] c) {
  	for (int i=0, j=c.length; i<j; i++) {
  		switch (i%5) {
  			case 0:
  				c[i] ^= (char)116;
  				break;
  			case 1:
  				c[i] ^= (char)32;
  				break;
  			case 2:
  				c[i] ^= (char)61;
  				break;
  			case 3:
  				c[i] ^= (char)23;
  				break;
  			default:
  				c[i] ^= (char)41;
  				break;
  		}
  	}
    String result = new String(c);
    return result.intern();
  }
}
