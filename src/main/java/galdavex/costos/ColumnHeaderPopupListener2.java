package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class ColumnHeaderPopupListener2 extends MouseAdapter {
	final static private String menuTitle = xorDecode(toXorChars(""));
	private JPopupMenu popupMenu = null;
	private JMenu columnMenu = null;
	private JCheckBoxMenuItem visibleItems[] = new JCheckBoxMenuItem[BoqMaterialsPanel.headerTexts.length];
	private JCheckBoxMenuItem mirrorItems[] = new JCheckBoxMenuItem[BoqMaterialsPanel.headerTexts.length];
	private Point clickPoint = new Point(0, 0);
	final BoqMaterialsPanel this$0;

	private ColumnHeaderPopupListener2(BoqMaterialsPanel boqmaterialspanel) {
		super();
		boolean bypass = BoqMaterialsPanel.bypass;
		this$0 = boqmaterialspanel;
		popupMenu = new JPopupMenu();
		columnMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		for (int i = 0x0; i < visibleItems.length; i++) {
			visibleItems[i] = new JCheckBoxMenuItem(BoqMaterialsPanel.headerTexts[i], false);
			mirrorItems[i] = new JCheckBoxMenuItem(BoqMaterialsPanel.headerTexts[i], false);
			visibleItems[i].addActionListener(new ColumnToggleListener2(boqmaterialspanel, visibleItems[i], mirrorItems[i], this$0.columnNames[i]));
			mirrorItems[i].addActionListener(new ColumnToggleListener2(boqmaterialspanel, mirrorItems[i], visibleItems[i], this$0.columnNames[i]));
			columnMenu.add(mirrorItems[i]);
			popupMenu.add(visibleItems[i]);
			if (5 == i || i == 12 || i == 18) {
				popupMenu.addSeparator();
				columnMenu.addSeparator();
			}
			if (bypass)
				break;
		}
	}
	public void refreshChecks() {
		boolean bypass = BoqMaterialsPanel.bypass;
		for (int i = 0x0; i < visibleItems.length; i++) {
			boolean flag = false;
			for (int j = 0x0; j < this$0.table.getColumnCount(); j++) {
				if (this$0.table.getColumnModel().getColumn(j).getHeaderValue().equals(BoqMaterialsPanel.headerTexts[i])) {
					visibleItems[i].setState(true);
					mirrorItems[i].setState(true);
					flag = true;
					if (!bypass)
						break;
				}
				if (bypass)
					break;
			}
			if (!flag) {
				visibleItems[i].setState(false);
				mirrorItems[i].setState(false);
			}
			if (bypass)
				break;
		}
	}
	public JMenu getColumnMenu() {
		return columnMenu;
	}
	public void mousePressed(MouseEvent mouseevent) {
		this$0.loading = false;
		this$0.sortColumn = this$0.table.getTableHeader().getColumnModel().getColumn(this$0.sortColumnIndex);
	}
	public void mouseReleased(MouseEvent mouseevent) {
		boolean bypass = BoqMaterialsPanel.bypass;
		if (this$0.loading) {
			this$0.sessionManager.setModified(true);
			return;
		}
		if (popupMenu.isPopupTrigger(mouseevent) && !this$0.suspended) {
			popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			this$0.table.invalidate();
			this$0.table.repaint();
			this$0.table.requestFocus();
			if (!bypass) {
				this$0.sortColumn = null;
				this$0.sessionManager.setModified(true);
				return;
			}
		}
		if ((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !this$0.suspended) {
			clickPoint.setLocation(mouseevent.getX(), mouseevent.getY());
			int i = this$0.table.getTableHeader().columnAtPoint(clickPoint);
			if (i >= 0)
				if (i == this$0.sortColumnIndex)
					this$0.sortAscending = !this$0.sortAscending;
				else {
					this$0.sortColumnIndex = i;
					if (bypass)
						this$0.sortAscending = !this$0.sortAscending;
				}
			if (i >= 0) this$0.table.setColumnSelectionInterval(i, i);
			int j = this$0.sortRows();
			if (j != -1) {
				Rectangle rectangle = this$0.table.getCellRect(j, this$0.table.getSelectedColumn(), true);
				this$0.table.scrollRectToVisible(rectangle);
				this$0.table.setRowSelectionInterval(j, j);
			}
			this$0.table.invalidate();
			this$0.table.repaint();
		}
		this$0.sortColumn = null;
		this$0.sessionManager.setModified(true);
	}
	ColumnHeaderPopupListener2(BoqMaterialsPanel boqmaterialspanel, Placeholder emptymarker3) {
		this(boqmaterialspanel);
	}
	static private char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ '\021');
		return ac;
	}
	static private String xorDecode(char ac[]) {
		for (int i = 0x0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 17 : 70)) : 87)) : 46))
					: 50));

		return (new String(ac)).intern();
	}
}
