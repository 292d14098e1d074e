package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ColumnPopupListener extends MouseAdapter {
	final static private String menuTitle = xorDecode(toXorChars(""));
	protected JPopupMenu popupMenu = null;
	protected JMenu columnMenu = null;
	protected JCheckBoxMenuItem[] visibleItems = new JCheckBoxMenuItem[EquipmentListPanel.columnTitles.length];
	protected JCheckBoxMenuItem[] mirrorItems = new JCheckBoxMenuItem[EquipmentListPanel.columnTitles.length];
	protected Point clickPoint = new Point(0, 0);
	final EquipmentListPanel this$0;

	protected ColumnPopupListener(EquipmentListPanel equipmentlistpanel) {
		super();
		boolean bypass = EditorDialog.flag;
		this$0 = equipmentlistpanel;
		popupMenu = new JPopupMenu();
		columnMenu = new JMenu(ResourceStrings2.translate(menuTitle));
		for (int i = 0x0; i < visibleItems.length; i++) {
			visibleItems[i] = new JCheckBoxMenuItem(EquipmentListPanel.columnTitles[i], false);
			mirrorItems[i] = new JCheckBoxMenuItem(EquipmentListPanel.columnTitles[i], false);
			visibleItems[i].addActionListener(new ColumnToggleListener14(equipmentlistpanel, visibleItems[i], mirrorItems[i], EquipmentListPanel.fieldNames[i]));
			mirrorItems[i].addActionListener(new ColumnToggleListener14(equipmentlistpanel, mirrorItems[i], visibleItems[i], EquipmentListPanel.fieldNames[i]));
			columnMenu.add(mirrorItems[i]);
			popupMenu.add(visibleItems[i]);
			if (4 == i) {
				popupMenu.addSeparator();
				columnMenu.addSeparator();
			}
			for (int j = 0x0; j < equipmentlistpanel.table.getColumnCount(); j++) {
				if (equipmentlistpanel.table.getColumnModel().getColumn(j).getHeaderValue().equals(EquipmentListPanel.columnTitles[i])) {
					visibleItems[i].setState(true);
					mirrorItems[i].setState(true);
					if (!bypass)
						break;
				}
				if (bypass)
					break;
			}
			if (bypass)
				break;
		}
	}
	public JMenu getColumnMenu() {
		return columnMenu;
	}
	public void mousePressed(MouseEvent mouseevent) {
		this$0.dirty2 = false;
		this$0.column = this$0.table.getTableHeader().getColumnModel().getColumn(this$0.sortColumnIndex);
	}
	public void mouseReleased(MouseEvent mouseevent) {
		boolean bypass = EditorDialog.flag;
		if (this$0.dirty2)
			return;
		if (popupMenu.isPopupTrigger(mouseevent) && !this$0.dirty) {
			popupMenu.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			this$0.table.invalidate();
			this$0.table.repaint();
			this$0.table.requestFocus();
			if (!bypass) {
				this$0.column = null;
				return;
			}
		}
		if ((mouseevent.getClickCount() == 1 || mouseevent.getClickCount() == 2) && !this$0.dirty) {
			clickPoint.setLocation(mouseevent.getX(), mouseevent.getY());
			int i = this$0.table.getTableHeader().columnAtPoint(clickPoint);
			if (i >= 0)
				if (i == this$0.sortColumnIndex)
					this$0.sortDescending = !this$0.sortDescending;
				else {
					this$0.sortColumnIndex = i;
					if (bypass)
						this$0.sortDescending = !this$0.sortDescending;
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
		this$0.column = null;
	}
	static private char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ 'Y');
		return ac;
	}
	static private String xorDecode(char ac[]) {
		for (int i = 0x0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 89 : 87)) : 4))
					: 39)) : 57));

		return (new String(ac)).intern();
	}
}
