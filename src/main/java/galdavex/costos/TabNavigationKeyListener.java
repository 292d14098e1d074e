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
  		owner.codeTable.requestFocus();
  
  		int row = owner.codeTable.getSelectedRow();

  		if(e.getKeyCode() == KeyEvent.VK_TAB)
  		{
  			// scroll to the required row
  			Rectangle r = owner.codeTable.getCellRect(row, 1, true);
  			owner.codeTable.scrollRectToVisible(r);

  			// edit the second column
  			owner.codeTable.setColumnSelectionInterval(1, 1);
  			owner.codeTable.editCellAt(row, 1);

  			if(owner.codeTable.getEditorComponent() instanceof JTextComponent)
  			{
  				owner.codeTable.getEditorComponent().requestFocus();

  				// select the contents
  				((JTextComponent)owner.codeTable.getEditorComponent()).selectAll();
  			}
  		}

		// grab focus for the table cell editor!
		if(owner.codeTable.getEditorComponent() instanceof JTextComponent)
  		{
  			((JTextComponent)owner.codeTable.getEditorComponent()).requestFocus();
  		}
	}
}
