/*
 * Mouse listener for the header of a GekCodeEditorPanel table that builds two parallel sets of
 * check-box items, one for a header pop-up and one for the column menu returned by getColumnMenu.
 * Each item gets a ColumnToggleAction2 built from itself, its twin in the other set and the field
 * name. A press clears the panel's drag flag and records the active column. A release either shows
 * the pop-up or, on a single or double click, changes the sort column or flips its direction,
 * re-sorts and reselects the row sortRows returns. Both are skipped while the panel reports
 * unsaved changes, and a release after a drag is ignored.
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

public class ColumnHeaderMenuListener3 extends MouseAdapter {
    protected JPopupMenu popupMenu = null;
    protected JMenu columnMenu = null;
    /**
     * Both arrays are sized by columnTitles, and index i in them, in columnTitles and in
     * fieldNames all refer to the same column.
     */
    protected JCheckBoxMenuItem[] tableItems = 
        new JCheckBoxMenuItem[GekCodeEditorPanel.columnTitles.length];
    protected JCheckBoxMenuItem[] menuItems = 
        new JCheckBoxMenuItem[GekCodeEditorPanel.columnTitles.length];
    /**
     * Reused across clicks; only its location is reset before each hit test.
     */
    protected Point clickPoint = new Point(0, 0);
    
    private static final String menuLabel = decodeString(decodeChars(""));

    final GekCodeEditorPanel owner;
    
    protected ColumnHeaderMenuListener3(GekCodeEditorPanel owner) {
		super();
		this.owner = owner;
		popupMenu = new JPopupMenu();
        columnMenu = new JMenu(ResourceStrings2.translate(menuLabel));

        for (int i = 0; i < tableItems.length; i++) {
            tableItems[i] = new JCheckBoxMenuItem(GekCodeEditorPanel.columnTitles[i], false);
            menuItems[i] = new JCheckBoxMenuItem(GekCodeEditorPanel.columnTitles[i], false);
            tableItems[i].addActionListener(new ColumnToggleAction2(owner, tableItems[i], menuItems[i], GekCodeEditorPanel.fieldNames[i]));
            menuItems[i].addActionListener(new ColumnToggleAction2(owner, menuItems[i], tableItems[i], GekCodeEditorPanel.fieldNames[i]));
            columnMenu.add(menuItems[i]);
            popupMenu.add(tableItems[i]);
            // A separator follows the second item in both menus, setting the first two columns
            // apart from the rest.
            if (1 == i) {
                popupMenu.addSeparator();
                columnMenu.addSeparator();
            }
            // Check the items whose columns are currently shown.
            for (int j = 0; j < owner.table.getColumnCount(); j++) {
                // Matching is by header text against the title; the first match checks both twins
                // and ends the inner search.
                if (owner.table.getColumnModel().getColumn(j).getHeaderValue().equals(GekCodeEditorPanel.columnTitles[i])) {
                    tableItems[i].setState(true);
                    menuItems[i].setState(true);
                    break;
                }
            }
        }

	}
	
	public JMenu getColumnMenu() {
		return columnMenu;
	}
    
    public void mousePressed(MouseEvent e) {
    	
        owner.columnDragged = false;
        // The active column is the one at the current sort index, captured on press before any
        // drag can move it.
        owner.activeColumn = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
    }
	
	public void mouseReleased(MouseEvent e) {
        
		// A drag that began with this press suppresses both the pop-up and the sort change.
		if (owner.columnDragged)
			return;
		if ( popupMenu.isPopupTrigger(e) && !owner.isDirty()  ) {
	       popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
	       owner.table.invalidate();
	       owner.table.repaint();
	       owner.table.requestFocus();
	       // The pop-up path returns here, so it clears activeColumn itself instead of reaching
	       // the reset at the end.
	       owner.activeColumn =  null;
	       return;	
		} else {
			if ( (e.getClickCount() == 1  || e.getClickCount() == 2 ) && !owner.isDirty()) {
	            clickPoint.setLocation(e.getX(), e.getY());
	            int column = owner.table.getTableHeader().columnAtPoint(clickPoint);
	            if (column >= 0)
	            {
		         // Clicking a different column makes it the sort column and keeps the current
		         // direction; clicking the current sort column again reverses the direction.
		         if (column != owner.sortColumnIndex) {
		            owner.sortColumnIndex =  column;
		         } else {
		            	owner.sortDescending = !owner.sortDescending;  
		            }

	            }
	           if (column >= 0) owner.table.setColumnSelectionInterval(column, column);
	         // sortRows runs even when the click hit no column and column is -1, in which case the
	         // existing sort column and direction are applied again.
	         int rowToSelect = owner.sortRows();
             // A result of -1 means there is no row to select, so scrolling and selection are
             // skipped.
             if (rowToSelect != -1) {
            	 Rectangle cellRect = owner.table.getCellRect(rowToSelect, owner.table.getSelectedColumn(), true);
            	 owner.table.scrollRectToVisible(cellRect);
            	 owner.table.setRowSelectionInterval(rowToSelect, rowToSelect);
             }
             owner.table.invalidate();
             owner.table.repaint();
			}
		}
           
	            // Reached by every non-dragged release that is not a shown pop-up, including
	            // releases on a dirty panel and other click counts.
	            owner.activeColumn =  null;
	    
	}

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string is XORed here and then again in decodeString, so both masks apply
        // to it.
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each character is XORed with one of five keys chosen by its position modulo 5; interning
        // returns the shared instance for equal text.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
