package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Mouse listener showing a popup menu for the table 
 *
 */
class TablePopupListener3 extends MouseAdapter {
	private JPopupMenu popupMenu = null;
	final AssemblySubcontractorPanel panel;

	public TablePopupListener3(AssemblySubcontractorPanel panel)
	{
		super();
		this.panel = panel;
		
		// Create the popup menu
		this.popupMenu = new JPopupMenu();

		// Add the Select All menu item
		final JMenuItem selectAllItem = new JMenuItem(ResourceStrings2.translate(TablePopupListener3.encodedStrings[0]), 
				AppUtil.loadIcon(TablePopupListener3.encodedStrings[5]));
		
		// Bind the select all action listener for the menu item
		ButtonBinder5.getInstance(panel.app).addSelectAllListener(selectAllItem);
		
		// Add the help menu item
		final JMenuItem helpMenuItem = new JMenuItem(ResourceStrings2.translate(TablePopupListener3.encodedStrings[1]), 
				AppUtil.loadIcon(TablePopupListener3.encodedStrings[4]));
		
		// Bind the help action listener for the menu item
		ButtonBinder5.getInstance(panel.app).addHelpListener(helpMenuItem);

		// Create the clear menu item
		final JMenuItem clearMenuItem = new JMenuItem(ResourceStrings2.translate(TablePopupListener3.encodedStrings[3]), 
				AppUtil.loadIcon(TablePopupListener3.encodedStrings[2]));

		// Bind the clear action listener for the menu item
		ButtonBinder5.getInstance(panel.app).addClearListener(clearMenuItem);

		this.popupMenu.add(selectAllItem);		
		this.popupMenu.add(helpMenuItem);
		this.popupMenu.add(clearMenuItem);
	}
		
	public void mouseReleased(MouseEvent event)
	{	
		// Ignore event if nothing is selected or the panel is busy
		if (this.panel.table.getSelectedRow() == -1 || this.panel.busy)
			return;
		
		if (this.popupMenu.isPopupTrigger(event))
		{
			// Select the cell that is under the popup
			final Point point = new Point(event.getX(), event.getY());
			final int selectedRow = this.panel.table.rowAtPoint(point);
			final int selectedColumn = this.panel.table.columnAtPoint(point);
			this.panel.table.setColumnSelectionInterval(selectedColumn, selectedColumn);
			this.panel.table.setRowSelectionInterval(selectedRow, selectedRow);
			
			// Show the popup
			this.popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
		}	
	}

	
	public void mouseClicked(MouseEvent event)
	{
		// Ignore event if nothing is selected or the panel is busy
		if (this.panel.table.getSelectedRow() == -1 || this.panel.busy)
			return;

		if (event.getClickCount() == 2)
		{
			ButtonBinder5.getInstance(this.panel.app).exportSubcontractors();
		}
	}
	

	
	private static final String[] encodedStrings = {
		/* [0] */decodeString(toXorChars("")),
		/* [1] */decodeString(toXorChars("")),
		/* [2] */decodeString(toXorChars("")),
		/* [3] */decodeString(toXorChars("")),
		/* [4] */decodeString(toXorChars("")),
		/* [5] */decodeString(toXorChars(""))
		};
	

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        
        // handle cases where there are 0 or 1-character strings
        if (c.length == 1) {
            c[0] = (char)(c[0]^38);
        }
        
        return c;
    }	


    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            switch (i % 5) {
            case 0  : cs[i] = (char)(cs[i]^122);
                break;
            case 1  : cs[i] = (char)(cs[i]^49);
                break;
            case 2  : cs[i] = (char)(cs[i]^24);
                break;
            case 3  : cs[i] = (char)(cs[i]^113);
                break;
            default : cs[i] = (char)(cs[i]^38);
            }
        }
        
        return new String(cs).intern();
    }

}
