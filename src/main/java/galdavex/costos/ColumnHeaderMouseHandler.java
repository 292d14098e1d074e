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
 * This class responds to mouse clicks on the column header. The user can select
 * which columns are to be displayed or removed from display, JTable will
 * automatically show all columns that are in the tableModel giving the user the
 * viewing choices
 * <p>
 * Title:ColumnHeaderMouseHandler
 * </p>
 * <p>
 * This class performs two functions.
 * </p>
 * <p>
 * First. When the user right clicks on the header it displays a popup menu that
 * lists title of all columns with check marks next to those that are currently
 * on the display. The user can select all fields needed for display and then
 * clicks leaving the menu.
 * </p>
 * <p>
 * Second. When the user clicks on a header, it will regenerate the table after
 * sorting by that column in either ascending or descending sequence depending
 * upon the status
 * </p>
 */
public class ColumnHeaderMouseHandler extends MouseAdapter
{
	final GroupCodePanel owner;
	protected JPopupMenu popupMenu = null;
	protected JMenu columnMenu = null;
	protected JCheckBoxMenuItem popupItems[] = new JCheckBoxMenuItem[GroupCodePanel.columnTitles.length];
	protected JCheckBoxMenuItem menuItems[] = new JCheckBoxMenuItem[GroupCodePanel.columnTitles.length];
	protected Point clickPoint = new Point(0, 0);
	private static final String menuTitle = xorDecode(toXorChars(""));

	/**
	 * Constructor for mouse handler
	 */
	protected ColumnHeaderMouseHandler(GroupCodePanel gekcodepanel)
	{
		owner = gekcodepanel;
		popupMenu = new JPopupMenu();
		columnMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		boolean flag = true;
		/*
		 * This loop is run for number of columns that the JTable will display depending upon user selection. Code also
		 * check the user selection of column display
		 */
		for (int i = 0; i < popupItems.length; i++)
		{
			/*
			 * Create pop up menu and menu items for all columns based upon the genearted headtitle and then set all of
			 * them as false
			 */
			popupItems[i] = new JCheckBoxMenuItem(GroupCodePanel.columnTitles[i], false);
			menuItems[i] = new JCheckBoxMenuItem(GroupCodePanel.columnTitles[i], false);
			/*
			 * The user selection is associated with appropriate menu items for both the options as stored in the
			 * ColumnToggleListener3 class
			 */
			popupItems[i].addActionListener(new ColumnToggleListener3(gekcodepanel, popupItems[i], menuItems[i],
					GroupCodePanel.columnFields[i]));
			menuItems[i].addActionListener(new ColumnToggleListener3(gekcodepanel, menuItems[i], popupItems[i],
					GroupCodePanel.columnFields[i]));
			columnMenu.add(menuItems[i]);
			popupMenu.add(popupItems[i]);
			/*
			 * There is bifurcation of columns in two sections and then they are separated from each other for display
			 */
			if (1 == i)
			{
				popupMenu.addSeparator();
				columnMenu.addSeparator();
			}
			/*
			 * This check marks the currently selected options in both the pop and menu options so that users can pick up
			 * additional columns to be included
			 */
			for (int j = 0; j < gekcodepanel.table.getColumnCount(); j++)
			{
				if (gekcodepanel.table.getColumnModel().getColumn(j).getHeaderValue()
						.equals(GroupCodePanel.columnTitles[i]))
				{
					popupItems[i].setState(flag);
					menuItems[i].setState(flag);
					if (CellEditorPanel.flag == 0)
					{
						break;
					}
				}
				if (CellEditorPanel.flag != 0)
				{
					break;
				}
			}
			if (CellEditorPanel.flag != 0)
			{
				return;
			}
		}
	}

	/**
	 * This method returns the column menu
	 */
	public JMenu getColumnMenu()
	{
		return columnMenu;
	}

	/**
	 * This routine is invoked whenever user presses the mouse button
	 */
	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		owner.loaded = false;
		owner.headerColumn = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
	}

	/**
	 * This routine is invoked to service user response for clicking on the column title above JTable
	 */
	@Override
	public void mouseReleased(MouseEvent mouseevent)
	{
		// Skip handling while the loaded flag is set
		if (owner.loaded)
			return;
		// This manages popup menu display if invoked by user for column selection
		if (popupMenu.isPopupTrigger(mouseevent) && !owner.isBusy())
		{
			popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			owner.table.invalidate();
			owner.table.repaint();
			owner.table.requestFocus();
			if (CellEditorPanel.flag == 0)
			{
				owner.headerColumn = null;
				return;
			}
		}
		// This section is invoked when the user clicks to sort the table by a column
		if ((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !owner.isBusy())
		{
			clickPoint.setLocation(mouseevent.getX(), mouseevent.getY());
			int j = owner.table.getTableHeader().columnAtPoint(clickPoint);
			// Now that we know which column they clicked, check which one to change
			int l;
			if (j >= 0)
			{
				// Check if new sort request. Then keep toggling sort order for the selected column
				if (j != owner.sortColumnIndex)
				{
					owner.sortColumnIndex = j;
					if (CellEditorPanel.flag != 0)
						owner.sortDescending = !owner.sortDescending;
				}
				else
					owner.sortDescending = !owner.sortDescending;
			}
			if (j >= 0) owner.table.setColumnSelectionInterval(j, j);
			// Sort the rows and get the row to select
			l = owner.sortRows();
			if (l != -1)
			{
				Rectangle rectangle = owner.table.getCellRect(l, owner.table.getSelectedColumn(), true);
				owner.table.scrollRectToVisible(rectangle);
				owner.table.setRowSelectionInterval(l, l);
			}
			owner.table.invalidate();
			owner.table.repaint();
		}
		owner.headerColumn = null;
	}

	private static char[] toXorChars(String s)
	{
		char ac[] = s.toCharArray();

		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 58);

		return ac;
	}

	private static String xorDecode(char ac[])
	{
		for (int i = 0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (i % 5 == 0 ? 76
					: (i % 5 == 1 ? 9 : (i % 5 == 2 ? 114 : (i % 5 == 3 ? 88 : 58)))));

		return new String(ac).intern();
	}
}
