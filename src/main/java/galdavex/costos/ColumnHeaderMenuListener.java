/*
 * Drives the column header of a BoqItemPanel's item table. It builds two parallel sets of check
 * items, one in a right-click popup and one in a submenu returned by getMenu, and wires each item
 * through ColumnToggleAction to its twin and to a field name. syncChecks sets both sets from the
 * columns currently present. A header press records the column at the panel's sort index. The
 * release then either shows the popup or re-sorts on the clicked column, reselects the returned
 * row and scrolls to it.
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

public class ColumnHeaderMenuListener extends MouseAdapter{
	protected JPopupMenu popupMenu = null;
	protected JMenu menu = null;
	/**
	 * Indexed like BoqItemPanel.headerNames. Entry i here and entry i in checkItemsMirror stand
	 * for the same header.
	 */
	protected JCheckBoxMenuItem[] checkItems = new JCheckBoxMenuItem[BoqItemPanel.headerNames.length];
	protected JCheckBoxMenuItem[] checkItemsMirror = new JCheckBoxMenuItem[BoqItemPanel.headerNames.length];
	/**
	 * Reused on every release to hold the click location passed to columnAtPoint.
	 */
	protected Point point = new Point(0, 0);
	private static final String strings; 
	static {
		strings = xorDecode(toXorChars("")); 
	}
	
	final BoqItemPanel panel;

	protected ColumnHeaderMenuListener(BoqItemPanel panel){
	    int i = 0;
	    // When bypassFlag is set, the loop below stops after the first header.
	    boolean b = BoqItemPanel.bypassFlag;

        this.panel = panel;

        popupMenu = new JPopupMenu();

        menu = new JMenu(ResourceStrings2.translate(ColumnHeaderMenuListener.strings));

	    while(i < checkItems.length){
			checkItems[i] = new JCheckBoxMenuItem(BoqItemPanel.headerNames[i], false);

			checkItemsMirror[i] = new JCheckBoxMenuItem(BoqItemPanel.headerNames[i], false);

			// Each action receives the item it sits on, its twin from the other menu and the field
			// name at the same index.
			checkItems[i].addActionListener(new ColumnToggleAction(panel, checkItems[i], checkItemsMirror[i], panel.fieldNames[i]));
			checkItemsMirror[i].addActionListener(new ColumnToggleAction(panel, checkItemsMirror[i], checkItems[i], panel.fieldNames[i]));

			menu.add(checkItemsMirror[i]);
			popupMenu.add(checkItems[i]);
			// A separator follows the tenth entry (index 9) in both menus, splitting the first ten
			// headers from the rest.
			if(9 == i){
				popupMenu.addSeparator();

				menu.addSeparator();
			}
			i++;
			if(b)
			    break;
		}
		return;
	}
	/**
	 * A one-character input is XORed with 96. Empty or longer input is returned unchanged as a
	 * char array.
	 */
	private static char[] toXorChars(String s){
		char[] cs=s.toCharArray();
		if(cs.length == 1)
			cs[0] ^= 96;
		return cs;
    }
    
	// Undoes the XOR encoding of the string table.
	private static String xorDecode(char[] cs){
		// Each char is XORed with a key picked by its index modulo 5, so index 5 uses 29 and index
		// 9 uses 96. The result is interned.
		for(int i = 0, n=cs.length;i<n;i++){
			int key;
			switch(i % 5){
				case 0: key = 29; break;
				case 1: key = 32; break;
				case 2: key = 106; break;
				case 3: key = 64; break;
				default: key = 96; break;
			}
			cs[i] ^= key;
		}
		return new String(cs).intern();
	}

	/**
	 * Sets each header's pair of checks to true when some column's header value equals that
	 * header's text, else false. Matching is by header text, not by column position.
	 */
	public void syncChecks(){
	    int i = 0;
	    int j = 0;
	    boolean b = BoqItemPanel.bypassFlag;

	    while(i < checkItems.length){
			j = 0;
			boolean z = false;
			while(j < panel.itemTable.getColumnCount()){
		    	if(panel.itemTable.getColumnModel().getColumn(j).getHeaderValue().equals(BoqItemPanel.headerNames[i])){
		        	checkItems[i].setState(true);
		        	checkItemsMirror[i].setState(true);
		        	z = true;
		        	// Once a match is found, the inner scan ends unless bypassFlag is set.
		        	if(!b)
		        	    break;
		    	}
		    	j++;
		    	// With bypassFlag set, only column 0 is compared and only the first header is
		    	// processed before returning.
		    	if(b)
		    	    break;
			}

			if(!z){
	    		checkItems[i].setState(false);
	    		checkItemsMirror[i].setState(false);
			}

			i++;
			if(b)
			    return;
		}
		return;
	}

	public JMenu getMenu(){
		return menu;
	}

	/*
	 * Remembers the column currently sorted on.
	 */
	public void mousePressed(MouseEvent e) {
		// Clears loaded and keeps the column at sortIndex. mouseReleased sets selectedColumn back
		// to null on every path except the loaded one.
		panel.loaded = false;

		panel.selectedColumn = panel.itemTable.getTableHeader().getColumnModel().getColumn(panel.sortIndex);

		return;
	}
	public void mouseReleased(MouseEvent e){
		boolean b = BoqItemPanel.bypassFlag;

		// If loaded is true by release time, only the title is refreshed, with no popup and no
		// sort.
		if(panel.loaded){
		    panel.updateTitle(true);
		    return;
		}else if(popupMenu.isPopupTrigger(e) && !panel.isDirty()){
		    popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
		    panel.itemTable.invalidate();
		    panel.itemTable.repaint();
		    panel.itemTable.requestFocus();

		    if(!b){
				panel.selectedColumn = null;
				return;
		    }
		}

		// Single and double clicks both re-sort. A count of 3 or more only clears selectedColumn.
		if(((e.getClickCount() == 1) || (e.getClickCount() == 2)) && !panel.isDirty()){
		    point.setLocation(e.getX(), e.getY());

		    int col = panel.itemTable.getTableHeader().columnAtPoint(point);

		    if(col >= 0){
		    	// Example: sorted ascending on column 2, clicking column 2 sets ascending to
		    	// false. Clicking column 4 instead makes 4 the sort index and keeps the direction.
		    	if(col == panel.sortIndex){
		    	    panel.ascending = !panel.ascending;
		    	    panel.updateTitle(true);
		    	}else{
		    		panel.sortIndex = col;

		    		panel.updateTitle(true);
		    	    if(b){
		    	        panel.ascending = !panel.ascending;
		    	        panel.updateTitle(true);
		    	    }
		    	}
		    }

		    if (col >= 0) panel.itemTable.setColumnSelectionInterval(col, col);

		    // sortRows gives the row to reselect after sorting, or -1, in which case selection and
		    // scrolling are left alone.
		    int row = panel.sortRows();

		    if(row != -1){
		    	// Uses the column selected just above, so the rectangle covers the clicked column
		    	// at the row's new position.
		    	Rectangle visibleRect = panel.itemTable.getCellRect(row,
		    			panel.itemTable.getSelectedColumn(),
		    			true);
		    	panel.itemTable.scrollRectToVisible(visibleRect);
		    	panel.itemTable.setRowSelectionInterval(row, row);
		    }

		    panel.itemTable.invalidate();
		    panel.itemTable.repaint();
		}
		panel.selectedColumn = null;

		return;
	}

}
