/*
 * Builds a popup for a subcontractor table with an owner-supplied menu on top, items to raise or
 * lower the row height in 6-pixel steps, and a check box that toggles column auto-resizing. The
 * same object listens to all three items and also shows the popup itself. Each click first bails
 * out while the owner is dirty. After that it matches the event's command against the translated
 * labels, adjusts the table, and keeps the two height items enabled only within the 15 to 36 pixel
 * range.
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

public class RowHeightPopupMenu4 implements ActionListener {
        protected JPopupMenu popupMenu = null;
        protected JMenuItem increaseHeightItem = null;
        protected JMenuItem decreaseHeightItem = null;
        final SubcontractorPanel owner;

        /**
         * Built once at class load; index 2 is the fit-to-window text, 1 the increase text and 0
         * the decrease text, each passed through ResourceStrings2.translate before use.
         */
        private static final String labels[] = {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };


        /**
         *
         * @param menu The menu added at the top of the popup.
         *
         */
        public RowHeightPopupMenu4(SubcontractorPanel ownerRef, JMenu menu) {
                owner = ownerRef;
                JMenuItem menuItem = null;
                popupMenu = new JPopupMenu();

                JCheckBoxMenuItem fitWindowItem = null;
                // The check box starts checked unless column auto-resizing is currently off.
                if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                        fitWindowItem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), false);
                }
                else {
                        fitWindowItem = new JCheckBoxMenuItem(ResourceStrings2.translate(labels[2]), true);
                }
                // All three items report here. A menu item's action command defaults to its text,
                // so actionPerformed tells them apart by comparing against the same translated
                // labels.
                fitWindowItem.addActionListener(this);

                increaseHeightItem = new JMenuItem(ResourceStrings2.translate(labels[1]));
                increaseHeightItem.addActionListener(this);

                decreaseHeightItem = new JMenuItem(ResourceStrings2.translate(labels[0]));
                decreaseHeightItem.addActionListener(this);


                // Popup order from top to bottom: the supplied menu, a separator, increase,
                // decrease, a separator, then the fit-to-window check box.
                popupMenu.add(menu);
                popupMenu.addSeparator();
                popupMenu.add(increaseHeightItem);
                popupMenu.add(decreaseHeightItem);
                popupMenu.addSeparator();
                popupMenu.add(fitWindowItem);

                // A starting height above 36 disables increase, and one below 15 disables
                // decrease. Anything in between leaves both items enabled.
                if (owner.table.getRowHeight() > 36) {
                        increaseHeightItem.setEnabled(false);
                }
                if (owner.table.getRowHeight() < 15) {
                        decreaseHeightItem.setEnabled(false);
                }
        }

        /**
         * Handles the three menu items. When no early return is taken, or when the command matches
         * none of them, it shows the popup above the report button.
         */
        public void actionPerformed(ActionEvent e) {
                // Shared counter; while it is zero each handled command returns early.
                int branchFlag = FlowState.branchFlag;
                int selectedRow = -1;
                int selectedColumn = -1;
                Rectangle rectangle;

                // Return if disabled.
                if (owner.isDirty()) {
                        return;
                }

                if (e.getActionCommand().equals(ResourceStrings2.translate(labels[2]))) {
                        // With branchFlag zero, a table with resizing off switches to
                        // subsequent-column resizing and returns. A table in any other mode is
                        // switched off and returns.
                        if (owner.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                                owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                                if (branchFlag == 0) {
                                        return;
                                }
                        }
                        owner.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                        if (branchFlag == 0) {
                                return;
                        }
                }

                // Translation runs again on every event, so the comparison uses whatever text the
                // items were given.
                if (e.getActionCommand().equals(ResourceStrings2.translate(labels[1]))) {
                        // Get the row and column of the select cell.
                        selectedRow = owner.table.getSelectedRow();
                        // Row and column are read before the height changes so the same cell can
                        // be reselected afterwards. Either may be -1 when nothing is selected.
                        selectedColumn = owner.table.getSelectedColumn();

                        // Increase the row height.
                        owner.table.setRowHeight(owner.table.getRowHeight() + 6);

                        // Make sure the decrease height option is enabled and the increase
                        //    height is disabled if the maximum row height is achieved.
                        decreaseHeightItem.setEnabled(true);

                        // Make sure the selected cell is visible.
                        if (selectedColumn != -1) {
                                owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
                        }
                        // The column is read again after reselection, and the cell rectangle,
                        // including spacing, is scrolled into view.
                        rectangle = owner.table.getCellRect(selectedRow, owner.table.getSelectedColumn(), true);
                        owner.table.scrollRectToVisible(rectangle);
                        if (selectedRow != -1) {
                                owner.table.setRowSelectionInterval(selectedRow, selectedRow);
                        }

                        // Starting from 24, two clicks reach 36, and this step disables further
                        // increases.
                        if (owner.table.getRowHeight() >= 36) {
                                increaseHeightItem.setEnabled(false);
                        }
                        if (branchFlag == 0) {
                                return;
                        }
                }

                if (e.getActionCommand().equals(ResourceStrings2.translate(labels[0]))) {
                        // Get the row and column of the select cell.
                        selectedRow = owner.table.getSelectedRow();
                        selectedColumn = owner.table.getSelectedColumn();

                        // Decrease the row height.
                        owner.table.setRowHeight(owner.table.getRowHeight() - 6);
                        // The table is invalidated and repainted after shrinking so it redraws at
                        // the smaller height.
                        owner.table.invalidate();
                        owner.table.repaint();

                        // Make sure the increase height option is enabled.
                        increaseHeightItem.setEnabled(true);

                        // Make sure the selected cell is visible.
                        if (selectedColumn != -1) {
                                owner.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
                        }
                        rectangle = owner.table.getCellRect(selectedRow, owner.table.getSelectedColumn(), true);
                        owner.table.scrollRectToVisible(rectangle);
                        if (selectedRow != -1) {
                                owner.table.setRowSelectionInterval(selectedRow, selectedRow);
                        }

                        // Disable the decrease height option if the minimum row height
                        //    is reached.
                        if (owner.table.getRowHeight() <= 15) {
                                // For instance, 27 drops to 21 and then to 15, and at 15 this
                                // disables further decreases.
                                decreaseHeightItem.setEnabled(false);
                        }
                        if (branchFlag == 0) {
                                return;
                        }
                }

                // Coordinates are in the event source's space: x matches the report button and y
                // sits 98 pixels above it. A button at y 500 puts the popup at y 402.
                popupMenu.show( (Component) e.getSource(),
                               owner.reportButton.getX(),
                               owner.reportButton.getY() - (4 * 24) - 2);
        }

        /**
         * True up to and including 36. It only reads the table and changes no item.
         */
        public boolean canIncreaseRowHeight() {
                return (owner.table.getRowHeight() <= 36);
        }

        /**
         * True at 15 and above. It only reads the table and changes no item.
         */
        public boolean canDecreaseRowHeight() {
                return (owner.table.getRowHeight() >= 15);
        }

        /**
         * Sets both items' enabled state directly, without checking the current row height.
         */
        public void setItemsEnabled(boolean increase, boolean decrease) {
                increaseHeightItem.setEnabled(increase);
                decreaseHeightItem.setEnabled(decrease);
        }
	/**
	 * Only a one-character input is XORed with 29 here; every other length passes through
	 * unchanged.
	 */
	private static char[] decodeChars(String prefix) {
		char[] chars = prefix.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 29);
		}
		return chars;
	}

	/**
	 * Each char is XORed with a key picked by its index modulo five, and the result is interned so
	 * equal strings share one instance.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char prefix;
			switch (i % 5) {
				case 0: {
					prefix = 22;
					break;
				}
				case 1: {
					prefix = 30;
					break;
				}
				case 2: {
					prefix = 63;
					break;
				}
				case 3: {
					prefix = 60;
					break;
				}
				default: {
					prefix = 29;
					break;
				}
			}
			chars[i] = (char) (chars[i] ^ prefix);
		}

		return new String(chars).intern();
	}
}
