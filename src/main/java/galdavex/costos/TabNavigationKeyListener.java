/*
 * After each key release in the group code dialog, returns focus to its table. A Tab moves editing
 * to column 1 of the selected row, scrolls it into view and selects a text editor's contents. In
 * every case a text-component editor, if present, then receives focus.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

final class TabNavigationKeyListener extends KeyAdapter
	{
     final GroupCodeDialog2 owner; 
     TabNavigationKeyListener(GroupCodeDialog2 owner)
     {
  		super();
  		  this.owner = owner;
  	}
  	public void keyReleased( KeyEvent e )
  	{
  		owner.table.requestFocus();
  
  		int row = owner.table.getSelectedRow();

  		if(e.getKeyCode() == KeyEvent.VK_TAB)
  		{
  			// scroll to the required row
  			Rectangle r = owner.table.getCellRect(row, 1, true);
  			owner.table.scrollRectToVisible(r);

  			// edit the second column
  			owner.table.setColumnSelectionInterval(1, 1);
  			owner.table.editCellAt(row, 1);

  			if(owner.table.getEditorComponent() instanceof JTextComponent)
  			{
  				owner.table.getEditorComponent().requestFocus();

  				// select the contents
  				((JTextComponent)owner.table.getEditorComponent()).selectAll();
  			}
  		}

		// grab focus for the table cell editor!
		if(owner.table.getEditorComponent() instanceof JTextComponent)
  		{
  			((JTextComponent)owner.table.getEditorComponent()).requestFocus();
  		}
	}
}
