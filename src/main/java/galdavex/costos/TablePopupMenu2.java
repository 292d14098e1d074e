/*
 * Builds and drives a popup menu for the equipment list panel's table. The menu holds the caller's
 * menu, zoom-in and zoom-out items that change row height in 6-pixel steps, and a check box that
 * switches column auto-resizing. This object listens to all three items and tells them apart by
 * comparing the action command with the translated labels used to build them. After each zoom,
 * zoom in is disabled once the height reaches 36 pixels, and zoom out once it drops to 15 or
 * below.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class TablePopupMenu2 implements ActionListener 
{
	protected JPopupMenu popupMenu;
	protected JMenuItem zoomInItem;
	protected JMenuItem zoomOutItem;
	
	/**
	 * Panel whose table, dirty flag and refreshButton this menu reads and changes.
	 */
	final EquipmentListPanel outer;
	
	// ── STRING OBFUSCATION ──
	// 3 entries: ResourceStrings2 translate keys for popup menu item labels.
	private static final String[] STRINGS=new String[]{
	decodeStrings(xorChars("")),
	decodeStrings(xorChars("")),
	decodeStrings(xorChars(""))
	};

	public TablePopupMenu2(EquipmentListPanel panel, JMenu menu)
	{
		outer = panel;
		popupMenu = null;
		zoomInItem = null;
		zoomOutItem = null;
		popupMenu = new JPopupMenu();
		JCheckBoxMenuItem autoResizeItem = null;
		// The check box starts ticked unless the table's auto-resize mode is off.
		if(panel.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
		{
			autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(STRINGS[0]), false);
		} else
		{
			autoResizeItem = new JCheckBoxMenuItem(ResourceStrings2.translate(STRINGS[0]), true);
		}
		autoResizeItem.addActionListener(this);
		zoomInItem = new JMenuItem(ResourceStrings2.translate(STRINGS[1]));
		zoomInItem.addActionListener(this);
		zoomOutItem = new JMenuItem(ResourceStrings2.translate(STRINGS[2]));
		zoomOutItem.addActionListener(this);
		popupMenu.add(menu);
		popupMenu.addSeparator();
		popupMenu.add(zoomInItem);
		popupMenu.add(zoomOutItem);
		popupMenu.addSeparator();
		popupMenu.add(autoResizeItem);
		// A row height above 36 disables zoom in; unless EditorDialog.flag is set, the constructor
		// then returns without checking the lower limit.
		if(panel.table.getRowHeight() > 36)
		{
			zoomInItem.setEnabled(false);
			if(!EditorDialog.flag)
				return;
		}
		if(panel.table.getRowHeight() < 15)
			zoomOutItem.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		boolean flag = EditorDialog.flag;
		// Nothing happens while the panel is marked dirty.
		if(outer.dirty)
			return;
		// A menu item's action command defaults to its text, so this matches the translated label
		// given in the constructor.
		if(event.getActionCommand().equals(ResourceStrings2.translate(STRINGS[0])))
		{
			if(outer.table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)
			{
				outer.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				// With EditorDialog.flag false, each matched branch returns after its change; with
				// it set, control goes on to the later checks and the final show.
				if(!flag)
					return;
			}
			outer.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			if(!flag)
				return;
		}
		if(event.getActionCommand().equals(ResourceStrings2.translate(STRINGS[1])))
		{
			// The selection is saved before the height change and restored after it, and the
			// selected cell is scrolled into view.
			int row = outer.table.getSelectedRow();
			int column = outer.table.getSelectedColumn();
			outer.table.setRowHeight(outer.table.getRowHeight() + 6);
			zoomOutItem.setEnabled(true);
			if(column != -1)
				outer.table.setColumnSelectionInterval(column, column);
			Rectangle cellRect = outer.table.getCellRect(row, outer.table.getSelectedColumn(), true);
			outer.table.scrollRectToVisible(cellRect);
			if(row != -1)
				outer.table.setRowSelectionInterval(row, row);
			
			// Example: from 30 pixels one step gives 36, which disables zoom in.
			if(outer.table.getRowHeight() >= 36)
				zoomInItem.setEnabled(false);
			if(!flag)
				return;
		}
		if(event.getActionCommand().equals(ResourceStrings2.translate(STRINGS[2])))
		{
			int row = outer.table.getSelectedRow();
			int column = outer.table.getSelectedColumn();
			outer.table.setRowHeight(outer.table.getRowHeight() - 6);
			outer.table.invalidate();
			outer.table.repaint();
			zoomInItem.setEnabled(true);
			if(column != -1)
				outer.table.setColumnSelectionInterval(column, column);
			Rectangle cellRect = outer.table.getCellRect(row, outer.table.getSelectedColumn(), true);
			outer.table.scrollRectToVisible(cellRect);
			if(row != -1)
				outer.table.setRowSelectionInterval(row, row);
			// Example: from 21 pixels one step gives 15, which disables zoom out.
			if(outer.table.getRowHeight() <= 15)
				zoomOutItem.setEnabled(false);
			if(!flag)
				return;
		}
		// Shows the popup on the event source, at the refresh button's x and 98 pixels above its
		// y.
		popupMenu.show((Component)event.getSource(), outer.refreshButton.getX(), outer.refreshButton.getY() - 98);
	}

	/**
	 * True for any row height up to and including 36.
	 */
	public boolean canZoomIn()
	{
		if(outer.table.getRowHeight() > 36)
			return false;
		else
			return true;
	}

	/**
	 * True for any row height of 15 or more.
	 */
	public boolean canZoomOut()
	{
		if(outer.table.getRowHeight() < 15)
			return false;
		else
			return true;
	}

	public void setZoomEnabled(boolean zoomIn, boolean zoomOut)
	{
		zoomInItem.setEnabled(zoomIn);
		zoomOutItem.setEnabled(zoomOut);
	}

	private static char[] xorChars(String s)
	{
		char[] chars=s.toCharArray();
		if(chars.length== 1)chars[0]^=0x4e;
		return chars;
	}

	/**
	 * XORs each character with a key picked by its index modulo 5 and returns the interned string.
	 */
	private static String decodeStrings(char[] d)
	{
		int ctr=0;
		int len=d.length;
		while(ctr<len)
		{
			int key=0x4e;
			int mod=ctr%5;
			if(mod==0)key=0x23;
			else if(mod==1)key=0x7f;
			else if(mod==2)key=0x74;
			else if(mod==3)key=0x71;
			d[ctr]=(char)(d[ctr]^key);
			ctr++;
		}
		return new String(d).intern();
	}
}
