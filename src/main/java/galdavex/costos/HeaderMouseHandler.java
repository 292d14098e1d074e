/*
 * Handles mouse events on the labor table header and builds two parallel sets of check-box items,
 * one in a popup and one in a menu, with one item per entry of LaborCollection.columnTitles. Each
 * item gets a ColumnToggleListener13 given the item, its twin in the other set and the matching
 * column key. syncCheckStates sets both sets from the columns the table currently shows. A press
 * records the current sort column. A release either shows the popup on a popup trigger, or on a
 * single or double click updates the sort index or direction, re-sorts and scrolls to the row that
 * sortTable returns. Every path through mouseReleased ends by marking the session context
 * modified.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class HeaderMouseHandler extends MouseAdapter {
	private JPopupMenu		popupMenu = null;
	private JMenu			headerMenu = null;
	/**
	 * Both arrays are sized from columnTitles, so index i in each refers to the same column title
	 * and column key.
	 */
	private JCheckBoxMenuItem[]	popupItems = new JCheckBoxMenuItem[LaborCollection.columnTitles.length];
	private JCheckBoxMenuItem[]	menuItems = new JCheckBoxMenuItem[LaborCollection.columnTitles.length];
	private Point		lastClickPoint = new Point(0, 0);
	final LaborCollection panel;
	
	private static final String menuTitle = decryptString( decodeChars( "" ) );
	
	/**
	 * Private; other classes build an instance through the package constructor that takes a
	 * Placeholder.
	 */
	private HeaderMouseHandler(LaborCollection _pnl) {
		boolean breakFlag = LaborCollection.inlineFlag;
		this.panel = _pnl;
		popupMenu = new JPopupMenu();
		headerMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		
		for ( int i=0 ; i<this.popupItems.length ; i++) {
			popupItems[i] = new JCheckBoxMenuItem(LaborCollection.columnTitles[i], false);
			menuItems[i] = new JCheckBoxMenuItem(LaborCollection.columnTitles[i], false);
			popupItems[i].addActionListener(new ColumnToggleListener13(_pnl, this.popupItems[i], this.menuItems[i], _pnl.columnKeys[i]));
			menuItems[i].addActionListener(new ColumnToggleListener13(_pnl, this.menuItems[i], this.popupItems[i], _pnl.columnKeys[i]));
			headerMenu.add(menuItems[i]);
			popupMenu.add(this.popupItems[i]);
			
			// Separators follow items 6, 21 and 27 in both menus, so the popup and the menu show
			// the same groups, with items 0 to 6 forming the first group.
			if (6==i || i==21 || i==27) {
				popupMenu.addSeparator();
				headerMenu.addSeparator();
			}
			
			if (breakFlag) break;
		}
	}
	
	/**
	 * For each title, scans the table's current columns for a header value equal to it. A match
	 * checks both twin items and a miss clears both, so the menus mirror which columns are shown.
	 */
	public void syncCheckStates() {
		boolean breakFlag = LaborCollection.inlineFlag;
		int i = 0;
		
		while (i < popupItems.length) {
			boolean _flag = false;
			
			int j = 0;
			while (j<this.panel.table.getColumnCount()) {
				if (this.panel.table.getColumnModel().getColumn(j).getHeaderValue().equals(LaborCollection.columnTitles[i])) {
					_flag = true;
					popupItems[i].setState(true);
					menuItems[i].setState(true);
					if (!breakFlag) break;
				}
				
				j++;
				
				if (breakFlag) break;
			}
			
			if (!_flag) {
				popupItems[i].setState(false);
				menuItems[i].setState(false);
			}
			
			i++;
			
			if (breakFlag) return;
		}
	}
	
	public JMenu getHeaderMenu() {
		return headerMenu;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// Resets ignoreSelection and captures the column at sortColumnIndex before mouseReleased
		// runs; the popup and click paths set currentColumn back to null.
		this.panel.ignoreSelection = false;
		this.panel.currentColumn = this.panel.table.getTableHeader().getColumnModel().getColumn(this.panel.sortColumnIndex);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent _evt) {
		boolean breakFlag = LaborCollection.inlineFlag;
		
		// If other code set ignoreSelection after the press, the release only marks the session
		// modified and leaves sorting and currentColumn unchanged.
		if (this.panel.ignoreSelection) {
			this.panel.sessionContext.setModified(true);
			return;
		}
		
		// The popup trigger is tested on release, and a locked panel never shows the popup.
		if (this.popupMenu.isPopupTrigger(_evt) && !this.panel.locked) {
			this.popupMenu.show((Component) _evt.getSource(), _evt.getX(), _evt.getY());
			this.panel.table.invalidate();
			this.panel.table.repaint();
			this.panel.table.requestFocus();
			if (!breakFlag) {
				this.panel.currentColumn = null;
				this.panel.sessionContext.setModified(true);
				return;
			}
		}
		
		// Clicking the current sort column flips sortDescending, and clicking another column makes
		// it the sort column. For example, with column 3 as the sort column, clicking column 3
		// again reverses the order, while clicking column 5 sets sortColumnIndex to 5.
		if ((_evt.getClickCount() == 1 || _evt.getClickCount() == 2) && !this.panel.locked) {
					int	_ndx = 0;
					lastClickPoint.setLocation(_evt.getX(), _evt.getY());
					_ndx = this.panel.table.getTableHeader().columnAtPoint(lastClickPoint);
					
					// columnAtPoint returns -1 when the click is past the last column; then no
					// index or selection changes, but sortTable still runs.
					if (_ndx >= 0) {
							if (_ndx != this.panel.sortColumnIndex) {
									this.panel.sortColumnIndex = _ndx;
									if (breakFlag) {
											this.panel.sortDescending = !this.panel.sortDescending;
									}
							}
							else {
									this.panel.sortDescending = !this.panel.sortDescending;
							}
					}
					
					if (_ndx >= 0) this.panel.table.setColumnSelectionInterval(_ndx,_ndx);
					// The row index returned by sortTable replaces the column index. When it is -1
					// there is no row to reveal; otherwise the table scrolls to that row in the
					// selected column and selects it.
					_ndx = this.panel.sortTable();
					
					if (_ndx != -1) {
						Rectangle rect = this.panel.table.getCellRect(_ndx, this.panel.table.getSelectedColumn(), true);
						
						this.panel.table.scrollRectToVisible(rect);
						this.panel.table.setRowSelectionInterval(_ndx, _ndx);
					}
			
			this.panel.table.invalidate();
			this.panel.table.repaint();
		}
		this.panel.currentColumn = null;
		this.panel.sessionContext.setModified(true);
		return;
	}
	
	HeaderMouseHandler(LaborCollection panel, Placeholder placeholder) {
		this(panel);
	}
	
	/**
	 * Returns the string's characters. Only when there is exactly one character is it XORed with
	 * 63; longer input is returned unchanged.
	 */
	private static char[] decodeChars( String str ) {
		char[] encoded = str.toCharArray();
		int i = -1;
		
		if (encoded.length == 1) {
			encoded[++i] ^= 63;
		}
		
		return encoded;
	}
	
	/**
	 * XORs each character in place with a key picked by position modulo 5, then interns the
	 * result; index 7 uses 7 % 5 = 2, so key 111. The input array is changed, not copied.
	 */
	private static String decryptString( char[] encoded ) {
		char[] decoded = encoded;
		
		for ( int i=0 ; encoded.length>i ; i++ ) {
			int key;
			switch (i % 5) {
				case 0: key = 41; break;
				case 1: key = 34; break;
				case 2: key = 111; break;
				case 3: key = 36; break;
				default: key = 63; break;
			}
			decoded[i] ^= key;
		}
		
		return new String(decoded).intern();
	}
	
}
