package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CellPopupListener2 extends MouseAdapter {
	final private static String[] labels = { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
	protected JPopupMenu singlePopup = null;
	protected JPopupMenu multiPopup = null;
	protected JMenuItem firstItem = null;
	protected JMenuItem secondItem = null;
	protected JMenuItem summaryItem = null;
	protected boolean summaryEnabled = true;
	final SubcontractorPanel this$0;
	public CellPopupListener2(SubcontractorPanel SubcontractorPanel1) {
		super();
		this$0 = SubcontractorPanel1;
		singlePopup = new JPopupMenu();
		multiPopup = new JPopupMenu();
		JMenuItem jmenuitem = new JMenuItem(ResourceStrings2.translate(labels[25]), AppUtil.loadIcon(labels[19]));
		ListenerRegistry.getInstance(this$0.appContext).bindFirstAction(jmenuitem);
		JMenuItem jmenuitem1 = new JMenuItem(ResourceStrings2.translate(labels[24]), AppUtil.loadIcon(labels[27]));
		ListenerRegistry.getInstance(this$0.appContext).bindSecondAction(jmenuitem1);
		JMenuItem jmenuitem2 = new JMenuItem(ResourceStrings2.translate(labels[21]), AppUtil.loadIcon(labels[16]));
		ListenerRegistry.getInstance(this$0.appContext).bindThirdAction(jmenuitem2);
		JMenuItem jmenuitem3 = new JMenuItem(ResourceStrings2.translate(labels[12]), AppUtil.loadIcon(labels[23]));
		ListenerRegistry.getInstance(this$0.appContext).bindFourthAction(jmenuitem3);
		JMenuItem jmenuitem4 = new JMenuItem(ResourceStrings2.translate(labels[28]), AppUtil.loadIcon(labels[20]));
		ListenerRegistry.getInstance(this$0.appContext).bindFifthAction(jmenuitem4);
		JMenuItem jmenuitem5 = new JMenuItem(ResourceStrings2.translate(labels[18]), AppUtil.loadIcon(labels[26]));
		ListenerRegistry.getInstance(this$0.appContext).bindSixthAction(jmenuitem5);
		JMenuItem jmenuitem6 = new JMenuItem(ResourceStrings2.translate(labels[14]), AppUtil.loadIcon(labels[17]));
		ListenerRegistry.getInstance(this$0.appContext).bindSeventhAction(jmenuitem6);
		firstItem = new JMenuItem(ResourceStrings2.translate(labels[11]), AppUtil.loadIcon(labels[15]));
		ButtonActionBinder2.getInstance(this$0.appContext).bindSecondary(firstItem);
		secondItem = new JMenuItem(ResourceStrings2.translate(labels[13]), AppUtil.loadIcon(labels[22]));
		ButtonActionBinder2.getInstance(this$0.appContext).bindTertiary(secondItem);
		singlePopup.add(jmenuitem);
		singlePopup.add(jmenuitem1);
		singlePopup.add(jmenuitem5);
		singlePopup.add(jmenuitem6);
		singlePopup.add(jmenuitem2);
		singlePopup.addSeparator();
		singlePopup.add(firstItem);
		singlePopup.add(secondItem);
		singlePopup.addSeparator();
		singlePopup.add(jmenuitem3);
		singlePopup.add(jmenuitem4);
		JMenuItem jmenuitem7 = new JMenuItem(ResourceStrings2.translate(labels[11]), AppUtil.loadIcon(labels[15]));
		ButtonActionBinder2.getInstance(this$0.appContext).bindSecondary(jmenuitem7);
		JMenuItem jmenuitem8 = new JMenuItem(ResourceStrings2.translate(labels[18]), AppUtil.loadIcon(labels[26]));
		ListenerRegistry.getInstance(this$0.appContext).bindSixthAction(jmenuitem8);
		JMenuItem jmenuitem9 = new JMenuItem(ResourceStrings2.translate(labels[21]), AppUtil.loadIcon(labels[16]));
		ListenerRegistry.getInstance(this$0.appContext).bindThirdAction(jmenuitem9);
		summaryItem = new JMenuItem("", AppUtil.loadIcon(labels[27]));
		ListenerRegistry.getInstance(this$0.appContext).bindEighthAction(summaryItem);
		multiPopup.add(jmenuitem7);
		multiPopup.addSeparator();
		multiPopup.add(jmenuitem8);
		multiPopup.add(jmenuitem9);
		multiPopup.addSeparator();
		multiPopup.add(summaryItem);
	}
	public void setItemsEnabled(boolean flag, boolean flag1) {
		firstItem.setEnabled(flag);
		secondItem.setEnabled(flag1);
	}
	public void mouseReleased(MouseEvent mouseevent) {
		int i = OwnedDialogWithTitle.exitCode;
		int j = this$0.table.getSelectedRow();
		int ai[] = this$0.table.getSelectedRows();
		if (ai.length > 1 && this$0.cutMode) {
			if (!singlePopup.isPopupTrigger(mouseevent))
				return;
			Point point = new Point(mouseevent.getX(), mouseevent.getY());
			j = this$0.table.rowAtPoint(point);
			int k = this$0.table.columnAtPoint(point);
			String s = this$0.table.getColumnModel().getColumn(k).getHeaderValue().toString();
			header: {
				if (s.equals(ResourceStrings2.translate(labels[0])) || s.equals(ResourceStrings2.translate(labels[1])) || s.equals(ResourceStrings2.translate(labels[4])) || s.equals(ResourceStrings2.translate(labels[2]))) {
					if (summaryEnabled) {
						multiPopup.remove(summaryItem);
						summaryEnabled = false;
					}
					this$0.copiedRecord = null;
					this$0.copiedField = null;
					this$0.copiedRows = null;
					if (i == 0)
						break header;
				}
				if (this$0.copiedRecord != null) {
					if (!summaryEnabled) {
						multiPopup.add(summaryItem);
						summaryEnabled = true;
					}
					this$0.copiedRows = ai;
					int ai1[] = this$0.getFieldColumnOrder();
					this$0.copiedField = SubcontractorPanel.fieldNames[ai1[k]];
					String s1 = this$0.copiedRecord.scaledValueForField(this$0.copiedField).toString();
					if (s1.length() > 20)
						s1 = s1.substring(0x0, 20) + labels[7];
					String s2 = ResourceStrings2.translate(labels[3]) + " " + ai.length + " " + ResourceStrings2.translate(labels[9]) + labels[5] + s + labels[8] + ResourceStrings2.translate(labels[6]) + labels[10] + s1;
					summaryItem.setText(s2);
				}
			}
			multiPopup.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			if (i == 0)
				return;
		}
		if (j != -1 && !this$0.readOnly && singlePopup.isPopupTrigger(mouseevent)) {
			Point point1 = new Point(mouseevent.getX(), mouseevent.getY());
			int l = this$0.table.rowAtPoint(point1);
			int i1 = this$0.table.columnAtPoint(point1);
			this$0.table.setColumnSelectionInterval(i1, i1);
			this$0.table.setRowSelectionInterval(l, l);
			singlePopup.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
		}
	}
	public void mouseClicked(MouseEvent mouseevent) {
		if (this$0.table.getSelectedRow() != -1 && !this$0.readOnly && mouseevent.getClickCount() == 2)
			ListenerRegistry.getInstance(this$0.appContext).saveData();
	}
	public void mousePressed(MouseEvent mouseevent) {
		if (this$0.cutMode) {
			int ai[] = this$0.table.getSelectedRows();
			if (ai.length == 1) {
				this$0.copiedRecord = this$0.getSelectedTable();
				if (OwnedDialogWithTitle.exitCode == 0)
					return;
			}
			if (ai.length == 0)
				this$0.copiedRecord = null;
		}
	}
	static private char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ '{');
		return ac;
	}
	static private String xorDecode(char ac[]) {
		for (int i = 0x0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 123 : 126)) : 81)) : 67))
					: 40));

		return (new String(ac)).intern();
	}
}
