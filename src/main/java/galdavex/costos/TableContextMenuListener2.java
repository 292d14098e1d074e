/*
 * Mouse listener for a BoqSubcontractorPanel table that builds a three-item pop-up whose actions
 * are bound through the ButtonListenerBinder3 instance for the panel's owner. A pop-up trigger on
 * release moves the selection to the cell under the pointer and shows the menu there, and a
 * double-click calls editSubcontractor. Both are ignored while no row is selected or the panel is
 * editing.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TableContextMenuListener2 extends MouseAdapter {
	/**
	 * Shows the row context menu and opens the editor on double-click.
	 */
	
	private  javax.swing.JPopupMenu popupMenu = null;
	
	/**
	 * Entries 0 to 2 are item texts and 3 to 5 icon names, paired crosswise: item 0 takes icon 5,
	 * item 1 icon 3 and item 2 icon 4.
	 */
	private final static String[] labels = {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars(""))
    	};
    	
     
    	final BoqSubcontractorPanel panel;
    	
	public TableContextMenuListener2(BoqSubcontractorPanel boqSubcontractorPanel) {
		super();
		this.panel = boqSubcontractorPanel;
		
	    popupMenu = new JPopupMenu();
	    JMenuItem menuItem = new JMenuItem(ResourceStrings2.translate(labels[0]), AppUtil.loadIcon(labels[5]));
	    // Each item is wired to its own handler before being added to the menu.
	    ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler18(menuItem);
	    
	    JMenuItem editMenuItem = new JMenuItem(ResourceStrings2.translate(labels[1]), AppUtil.loadIcon(labels[3]));
	    ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler20(editMenuItem);

	    JMenuItem deleteMenuItem = new JMenuItem(ResourceStrings2.translate(labels[2]), AppUtil.loadIcon(labels[4]));
	    ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler19(deleteMenuItem);
	    popupMenu.add(menuItem);
	    popupMenu.add(editMenuItem);
	    popupMenu.add(deleteMenuItem);
	}

	public void mouseReleased(MouseEvent evt)
	    {
	    // A row must already be selected, so a pop-up request on a table with no selection shows
	    // nothing.
	    if (panel.table.getSelectedRow() == -1 ||
	    		panel.editing) return;
	    if ( popupMenu.isPopupTrigger(evt))
		       {
	      Point pt = new Point(evt.getX(), evt.getY());
	    	 int row = panel.table.rowAtPoint(pt);
	    	int column = panel.table.columnAtPoint(pt);
	    		 // The clicked cell is selected before the menu appears, so the selection matches
	    		 // the row under the pointer when an item is chosen.
	    		 panel.table.setColumnSelectionInterval(column, column);
	    		 panel.table.setRowSelectionInterval(row, row);
	     	   popupMenu.show((Component)evt.getSource(), evt.getX(), evt.getY());
	       }
	    }

	public void mouseClicked(MouseEvent evt)
    {
	    if (panel.table.getSelectedRow() == -1 ||
	    		panel.editing) return;
	  // Only exactly two clicks open the editor; a triple click does not.
	  if ( evt.getClickCount() ==2) 
	  {
		  ButtonListenerBinder3.getInstance(panel.owner).editSubcontractor();
	  }
	} 

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string gets this extra XOR before decodeString applies the position
        // keys.
        if (chars.length == 1) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Keys repeat every five characters, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
