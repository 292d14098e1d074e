/*
 * Mouse handling for the assembly equipment panel's table. A popup trigger selects the cell under
 * the pointer and opens a three-item menu (paste, redo, undo) there, and a double click calls
 * exportEquipment. Both need a selected row and the owner not busy. The menu is built once in the
 * constructor, with labels translated through ResourceStrings2 and actions wired through the
 * ButtonBinder5 instance for the owner's owner.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TablePopupMouseListener extends MouseAdapter
	{
	  private JPopupMenu popupMenu = null;
      final AssemblyEquipmentPanel owner;
    	public TablePopupMouseListener(AssemblyEquipmentPanel owner)
		{
		  super();
	  	this.owner = owner;
			popupMenu = new JPopupMenu();

			// create the menu item
			JMenuItem pasteItem = new JMenuItem(ResourceStrings2.translate(strings[1]), AppUtil.loadIcon(strings[3]));

			// add a listener to it
			ButtonBinder5.getInstance(owner.owner).addPasteListener(pasteItem);

			// create the menu item	
			JMenuItem redoItem = new JMenuItem(ResourceStrings2.translate(strings[5]), AppUtil.loadIcon(strings[0]));

			// add a listener to it
			ButtonBinder5.getInstance(owner.owner).addRedoListener(redoItem);

			// create the menu item	
			JMenuItem undoItem = new JMenuItem(ResourceStrings2.translate(strings[2]), AppUtil.loadIcon(strings[4]));

			// add a listener to it
			ButtonBinder5.getInstance(owner.owner).addUndoListener(undoItem);

  		  	popupMenu.add(pasteItem);
			popupMenu.add(redoItem);
			popupMenu.add(undoItem);
		}

		/**
		 * JPopupMenu.isPopupTrigger decides whether this release opens a menu on the current look
		 * and feel. An existing row selection is required first, then replaced by the clicked
		 * cell.
		 */
		public void mouseReleased(MouseEvent e)
		{
		  	if ( (owner.table.getSelectedRow() != -1) && (!owner.busy) &&  popupMenu.isPopupTrigger(e) )
			{
				// select the row and column that was right clicked on to give
				// the popup menu the proper context
				Point p = new Point(e.getX(), e.getY());
  
				int row = owner.table.rowAtPoint(p);
				int col = owner.table.columnAtPoint(p);
  
  				owner.table.setColumnSelectionInterval(col, col);
				owner.table.setRowSelectionInterval(row, row);
  
	  			// show the menu
	  			popupMenu.show( (Component)e.getSource(), e.getX(), e.getY());
  			}
	  	}
	  	/**
	  	 * Fires only when the click count is exactly 2, so a triple click, counted as 3, does not
	  	 * export again.
	  	 */
	  	public void mouseClicked(MouseEvent e)
	  	{
	    	if ( (owner.table.getSelectedRow() != -1) && (!owner.busy) && e.getClickCount() == 2)
	    		ButtonBinder5.getInstance(owner.owner).exportEquipment();
	  	}
	
		private static final String[] strings = { xorDecode(toXorChars( "")), xorDecode(toXorChars( "")), xorDecode(toXorChars( "")), xorDecode(toXorChars( "")), xorDecode(toXorChars( "")), xorDecode(toXorChars( "")) };

		  // XOR-decodes the obfuscated string table
		  private static char[] toXorChars(String text) {
	  char[] chars = text.toCharArray();
	  if (chars.length == 1)  chars[0]^=64 ;
	  return chars;
	} 
	  /**
	   * Each character is XORed in place with a key picked by its index modulo 5, and the result
	   * is interned.
	   */
	  private static String xorDecode(char[] chars) { int length = chars.length;
	  char[] buffer = chars;
	 for (int i = 0 ; i < length ; i++) { char[] target = buffer;
	   int index = i;
	   char current = buffer[i];
	   int key = 0;
	   switch (i % 5) { case 0: key = 126; break;
	     case 1: key = 71; break;
	     case 2: key = 10; break;
	     case 3: key = 1; break;
	     default: key = 64;
	     } 
	   target[index] = (char) (current ^ key);
	   } 
	   return new String(buffer).intern();
	 } 
	}
