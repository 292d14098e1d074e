/*
 * Gives the ColumnManagerPanel table a right-click popup with three items, whose actions are bound
 * through the ButtonActionBinder obtained for owner.app, and calls saveDetails on a double click.
 * Both handlers do nothing when no row is selected or the panel is suspended.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class RowPopupListener2 extends MouseAdapter {

  private JPopupMenu popupMenu       = null;
  
  final ColumnManagerPanel  owner;
  
  
 	public RowPopupListener2(ColumnManagerPanel mainFrame_) {
    
    super();
    owner = mainFrame_;
    popupMenu = new JPopupMenu();
    // Each item takes its text and icon from different labels entries; the items are bound to the
    // eighth, tenth and ninth actions and listed in that order.
    JMenuItem jMenuItem1 = new JMenuItem(ResourceStrings2.translate(labels[2]), AppUtil.loadIcon(labels[1]));
    ButtonActionBinder.getInstance(owner.app).bindEighthAction(jMenuItem1);
    JMenuItem jMenuItem3 = new JMenuItem(ResourceStrings2.translate(labels[3]), AppUtil.loadIcon(labels[5]));
    ButtonActionBinder.getInstance(owner.app).bindTenthAction(jMenuItem3);
    JMenuItem jMenuItem2 = new JMenuItem(ResourceStrings2.translate(labels[4]), AppUtil.loadIcon(labels[0]));
    ButtonActionBinder.getInstance(owner.app).bindNinthAction(jMenuItem2);
    popupMenu.add(jMenuItem1);
    popupMenu.add(jMenuItem3);
    popupMenu.add(jMenuItem2);
    
  }
  
  public void mouseReleased(MouseEvent evt)  {
    
    int row   = owner.table.getSelectedRow();
    if (row  == -1) {
      return;
    }
    if (owner.suspended) {
      return;
    }
    // The popup check is made on release, which is when some platforms report the popup trigger.
    boolean result  = popupMenu.isPopupTrigger(evt);
    if (result) {
      // Moves the selection to the cell under the pointer before showing the popup, so the bound
      // actions see that cell as selected.
      Point     p   = new Point(evt.getX(), evt.getY());
      row = owner.table.rowAtPoint(p);
      int     col   = owner.table.columnAtPoint(p);
      owner.table.setColumnSelectionInterval(col, col);
      owner.table.setRowSelectionInterval(row, row);
      popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
    }
    
  }
  
  /**
   * A row must already be selected, and only a click count of exactly 2 acts; a third click in the
   * same sequence does nothing.
   */
  public void mouseClicked(MouseEvent evt)  {
    
    if (owner.table.getSelectedRow() == -1) {
      
      return;
    }
    
    if (owner.suspended) {
      return;
    }
    
    if (evt.getClickCount() == 2) {
      
      ButtonActionBinder.getInstance(owner.app).saveDetails();
      
    }
    
  }
  

private static char[] toXorChars(String str) {
	char[] chars4 = str.toCharArray();
	if (chars4.length == 1) {
		int i = chars4[0] ^ 9;
		chars4[0] = (char) i;
	}
	return chars4;
}

private static String decrypt(char[] chars) {
	int i=0;
	for (int max = chars.length; i<max; i++) {
		int d = 9;
		switch (i % 5) {
		case 0: d = 102; break;
		case 1: d = 15; break;
		case 2: d = 105; break;
		case 3: d = 53; break;
		}
		chars[i] ^= d;
	}
	return new String(chars).intern();
}

/**
 * Built at class load through toXorChars and decrypt; entries 2, 3 and 4 are menu texts, and
 * entries 0, 1 and 5 are icon names passed to AppUtil.loadIcon.
 */
private static final String[] labels = {
	decrypt(toXorChars("")),
	decrypt(toXorChars("")),
	decrypt(toXorChars("")),
	decrypt(toXorChars("")),
	decrypt(toXorChars("")),
	decrypt(toXorChars(""))
};


}
