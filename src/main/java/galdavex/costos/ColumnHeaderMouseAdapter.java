/*
 * Handles mouse input on the AssemblyLaborPanel table header. A popup trigger opens a menu of
 * column check boxes. A single or double click picks the sort column or flips the sort direction,
 * re-sorts, and keeps the selected row in view. The adapter shares the panel's column, sortColumn,
 * sortAscending, columnsChanged and suspended fields, and each title's popup box is paired with a
 * mirror box in the fetchable columns menu through ColumnToggleListener15.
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

/**
 * Adapter class to receive and process mouse clicks to sort columns
 *
 */
class ColumnHeaderMouseAdapter extends MouseAdapter {
  private JPopupMenu popupMenu = null;
  private JMenu columnsMenu = null;
  /**
   * These are parallel arrays indexed like AssemblyLaborPanel.headerTitles, so entry h of each
   * array belongs to the same column.
   */
  private JCheckBoxMenuItem[] headerItems = new JCheckBoxMenuItem[AssemblyLaborPanel.headerTitles.length];
  private JCheckBoxMenuItem[] mirrorItems = new JCheckBoxMenuItem[AssemblyLaborPanel.headerTitles.length];
  private Point clickPoint = new Point(0,0);
  private static final String menuTitle;
  final AssemblyLaborPanel owner;

  ColumnHeaderMouseAdapter(AssemblyLaborPanel panel) {
    int guard = AssemblyLaborPanel.guard;
		this.owner = panel;
    
		popupMenu = new JPopupMenu();
		columnsMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		for(int h = 0; h<headerItems.length; h++) {
			headerItems[h] = new JCheckBoxMenuItem(AssemblyLaborPanel.headerTitles[h], false);
			mirrorItems[h] = new JCheckBoxMenuItem(AssemblyLaborPanel.headerTitles[h], false);
			headerItems[h].addActionListener(new ColumnToggleListener15(panel, headerItems[h],mirrorItems[h], panel.fieldNames[h]));
			mirrorItems[h].addActionListener(new ColumnToggleListener15(panel, mirrorItems[h],headerItems[h],panel.fieldNames[h]));
			columnsMenu.add(mirrorItems[h]);
			popupMenu.add(headerItems[h]);
			// Both menus get a separator after the 7th and 22nd entries, counting h from zero, so
			// the two menus stay laid out alike.
			if(6==h || h == 21) {
				popupMenu.addSeparator();
				columnsMenu.addSeparator();
			}
			// A pair of boxes starts ticked only when some current table column shows this title
			// as its header value; with guard zero the scan stops at the first match.
			for(int i=0; i < panel.table.getColumnCount(); i++) {
				if(panel.table.getColumnModel().getColumn(i).getHeaderValue().equals(AssemblyLaborPanel.headerTitles[h])) {
					headerItems[h].setState(true);
					mirrorItems[h].setState(true);
		    	if(guard == 0) break;
				}
	    	if(guard != 0) break;
			}
    	if(guard != 0) return;
		}
	}
	public JMenu getColumnsMenu() {
		return columnsMenu;
	}
	public void mousePressed(MouseEvent e) {
		// Clears columnsChanged so mouseReleased handles this click unless the flag is set again
		// before release, and records the column currently sorted on.
		owner.columnsChanged = false;
		owner.column = owner.table.getTableHeader().getColumnModel().getColumn( owner.sortColumn );
	}
public void mouseReleased(MouseEvent e) {
    int guard = AssemblyLaborPanel.guard;
    // Returns early, leaving column set, when columnsChanged was raised between press and release.
    if (owner.columnsChanged == true) return;
		if (popupMenu.isPopupTrigger(e) && owner.suspended == false) {
      popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
      owner.table.invalidate();
      owner.table.repaint();
      owner.table.requestFocus();
      if(guard == 0) {
			owner.column = null;
			return;
      }
		}
		if (e.getClickCount() == 1 || e.getClickCount() == 2) {

    if(owner.suspended == true) {
      owner.column = null;
      return;
    }
		clickPoint.setLocation(e.getX(),e.getY());
    int columnIndex = owner.table.getTableHeader().columnAtPoint(clickPoint);
    if(columnIndex >= 0) {
      // Example: sorted on column 2 ascending, a click on column 2 makes it descending; a click on
      // column 4 moves sorting there and, with guard zero, keeps ascending.
      if(columnIndex != owner.sortColumn) {
        owner.sortColumn = columnIndex;
        if(guard != 0) owner.sortAscending = !owner.sortAscending;
      }
      else owner.sortAscending = !owner.sortAscending;
     	
    }
    if (columnIndex >= 0) owner.table.setColumnSelectionInterval(columnIndex, columnIndex);
	int selectedName = owner.sortRows();
    if(selectedName != -1 ) {
		Rectangle rect = owner.table.getCellRect(selectedName,owner.table.getSelectedColumn(),true);
		owner.table.scrollRectToVisible(rect);
		owner.table.setRowSelectionInterval(selectedName,selectedName);
	}
    owner.table.invalidate();
	owner.table.repaint();
}
    // Reached for any click count, this clears the column recorded by mousePressed.
    owner.column = null;
}
static {
	// Computes menuTitle once by XOR-ing each character of the literal with one of five keys
	// picked by its index modulo 5; a one-character literal is XOR-ed with key first.
	int key = 7;
	char[] chArray = "".toCharArray();
	int n = chArray.length;
	if(n == 1) {
		chArray[0]=(char) (chArray[0]^ key);
	}
	n = chArray.length;
	for(int i=0; n>i; i++) {
    chArray[i] = (char) (chArray[i] ^ 
    (i%5==0?107:(i%5==1?65:(i%5==2?121:(i%5==3?63:key)))));
	}
	menuTitle= new String(chArray).intern();
}

}
