/*
 * Drives the column header of a BoqSubcontractorPanel table. It builds a popup menu and a matching
 * JMenu, with one check box per field name for showing or hiding columns, and turns header clicks
 * into sorting. Each popup item and its menu twin share a ColumnToggleListener5 pairing that holds
 * both items and the column name. mousePressed records the pressed column in owner.pendingColumn.
 * mouseReleased shows the popup or re-sorts, then clears pendingColumn and marks the data context
 * modified. refreshCheckStates re-reads the table's columns to set the check marks.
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
import javax.swing.table.JTableHeader;

class ColumnHeaderListener extends MouseAdapter {

  private JPopupMenu popupMenu      = null;
  private JMenu            menu       = null;
  /**
   * Parallel arrays indexed by field: popupItems[i] and menuItems[i] both stand for
   * BoqSubcontractorPanel.fieldNames[i].
   */
  private JCheckBoxMenuItem []
    popupItems                        = new JCheckBoxMenuItem[BoqSubcontractorPanel.fieldNames.length];
  private JCheckBoxMenuItem []
    menuItems                         = new JCheckBoxMenuItem[BoqSubcontractorPanel.fieldNames.length];
  /**
   * Reused on every release to hold the pointer position given to columnAtPoint.
   */
  private Point             point     = new Point(0,0);
  
  final BoqSubcontractorPanel  owner;
  
  
  ColumnHeaderListener(BoqSubcontractorPanel mainFrame_) {
    
    super();
    
    int sub                       = BoqSubcontractorPanel.debugFlag;
    owner                        = mainFrame_;
    
    popupMenu                     = new JPopupMenu();
    // title is a static field, so it is already set by the time this constructor runs.
    menu                          = new JMenu(ResourceStrings2.translate(title));
    for (int i=0; i < popupItems.length; i++) {
      
      popupItems[i]               = new JCheckBoxMenuItem(BoqSubcontractorPanel.fieldNames[i], false);
      menuItems[i]                = new JCheckBoxMenuItem(BoqSubcontractorPanel.fieldNames[i], false);
      popupItems[i]
                                 .addActionListener(new ColumnToggleListener5(mainFrame_, popupItems[i],
                                                                               menuItems[i] , mainFrame_.columnNames[i]));
      menuItems[i]
                                 .addActionListener(new ColumnToggleListener5(mainFrame_, menuItems[i],
                                                                               popupItems[i], mainFrame_.columnNames[i]));
      menu                       .add(menuItems[i]);
      popupMenu                  .add(popupItems[i]);
      // A separator follows items 6, 24 and 30, splitting the list into groups of 7, 18, 6 and the
      // rest; for example, fields 0 to 6 form the first group.
      if (  6 == i
         || i == 24
         || i == 30) {
        
        popupMenu.addSeparator();
        menu     .addSeparator();
      }
      // With a nonzero debugFlag only the first field gets menu items, and the remaining array
      // slots stay null.
      if (sub != 0) {
        break;
      }
      
    }
    

  }

  /**
   * Sets each pair of check boxes to whether some table column's header equals that field name,
   * comparing every field against every column.
   */
  public void refreshCheckStates() {
    int sub = BoqSubcontractorPanel.debugFlag;
    for (int i=0; i<popupItems.length; i++) {
      
      boolean found = false;
      for (int j=0; j < owner.table.getColumnCount(); j++) {
        
        if (owner.table.getColumnModel().getColumn(j).getHeaderValue().equals(BoqSubcontractorPanel.fieldNames[i]) ) {
          
          popupItems[i].setState(true);
          menuItems [i].setState(true);
          found = true;
          if (sub == 0) {
            break;
          }
        }
        if (sub != 0) {
          break;
        }

      }

      if (!found) {
        
        popupItems[i].setState(false);
        menuItems [i].setState(false);
        
      }
      if (sub != 0) {
        return;
      }

    }


  }

  public JMenu getMenu() {
    
    return menu;
  }

  
  /**
   * Clears owner.dirty at the start of each press and remembers the TableColumn at
   * owner.selectedColumn as pendingColumn; selectedColumn must be a valid view index here.
   */
  public void mousePressed(MouseEvent evt)  {
    
    owner.dirty = false;
    JTableHeader header   = owner.table.getTableHeader();
    owner.pendingColumn   = header.getColumnModel().getColumn(owner.selectedColumn);
    
  }

  
  public void mouseReleased(MouseEvent evt)  {
    
    int sub = BoqSubcontractorPanel.debugFlag;
    // When owner.dirty was set after the press, the release does no popup or sort and only marks
    // the data context modified, leaving pendingColumn as it was.
    if (owner.dirty) {
      owner.dataContext.setModified(true);
      return;
      
    }
    
    // The popup check comes first; while a cell is being edited, neither the popup nor sorting
    // happens.
    boolean result = popupMenu.isPopupTrigger(evt);
    if (result && !owner.editing) {
      
      popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
      owner.table.invalidate();
      owner.table.repaint();
      owner.table.requestFocus();
      if (sub == 0) {
        owner.pendingColumn  = (null);
        owner.dataContext.setModified(true);
        return;
      }
    }
   
    // Single and double clicks both sort. Clicking a new column keeps the direction, and clicking
    // the selected column again flips it. Example: with column 2 selected and ascending, clicking
    // column 2 sorts it descending, and then clicking column 4 sorts column 4 descending as well.
    result  = (evt.getClickCount() == 1) || (evt.getClickCount() == 2);
    if (result && !owner.editing) {
      
      int row = -1;
      point.setLocation(evt.getX(), evt.getY());
      JTableHeader th = owner.table.getTableHeader();
      int         i  = th.columnAtPoint(point);
      
      if (i >= 0) {
        
        if (i != owner.selectedColumn) {
          
          owner.selectedColumn  = i;
          if (sub != 0) {
            owner.sortDescending  = !owner.sortDescending;
          }
          
        }
        else {
          
          owner.sortDescending  = !owner.sortDescending;
          
        }
        
        if (i >= 0) owner.table.setColumnSelectionInterval(i, i);
      }
      // sortRows returns the row to reveal and select after sorting, or -1 when there is none; it
      // also runs when the click misses every column.
      row = owner.sortRows();
      if (row != -1) {
        
        Rectangle cellRect = owner.table.getCellRect(row, owner.table.getSelectedColumn(), true);
        owner.table.scrollRectToVisible(cellRect);
        owner.table.setRowSelectionInterval(row, row);
      }
      
      owner.table.invalidate();
      owner.table.repaint();
    }
    
    owner.pendingColumn  = (null);
    owner.dataContext.setModified(true);
  }

  /**
   * The PlaceholderB argument is ignored; this only delegates to the one-argument constructor.
   */
  ColumnHeaderListener(BoqSubcontractorPanel mainFrame_, PlaceholderB placeholderb_) {

    this(mainFrame_);
  }

/**
 * Returns the string's characters, XOR-ing the single character with a fixed value only when the
 * string has exactly one character.
 */
private static char[] toXorChars(String str) {
	char[] chars4 = str.toCharArray();
	if (chars4.length == 1) {
		int i = chars4[0] ^ 33;
		chars4[0] = (char) i;
	}
	return chars4;
}

/**
 * XORs each character in place with a key picked by its position modulo 5, then returns the
 * interned result.
 */
private static String decrypt(char[] chars) {
	int i=0;
	for (int max = chars.length; i<max; i++) {
		int d = 33;
		switch (i % 5) {
		case 0: d = 60; break;
		case 1: d = 21; break;
		case 2: d = 13; break;
		case 3: d = 77; break;
		}
		chars[i] ^= d;
	}
	return new String(chars).intern();
}
private static final String title = decrypt(toXorChars(""));

}
