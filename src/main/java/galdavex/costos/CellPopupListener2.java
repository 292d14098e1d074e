/*
 * Mouse handler for the SubcontractorPanel table that shows one of two context menus and keeps
 * track of a copy source in cut mode. The constructor builds a single-cell popup and a multi-row
 * popup from translated labels and icons. Each item's action is bound through ListenerRegistry or
 * ButtonActionBinder2 using the owner's appContext. mousePressed stores the selected record in
 * owner.copiedRecord when exactly one row is selected, and clears it when none are. mouseReleased
 * then uses that record, the clicked column and the selected rows to fill copiedRows and
 * copiedField and to relabel the summary item. A double click on a selected row triggers saveData.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CellPopupListener2 extends MouseAdapter {
	/**
	 * Label and icon keys, used by index in the constructor and in mouseReleased; each entry is
	 * built by toXorChars followed by xorDecode.
	 */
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
	/**
	 * Shown for a right-click on one cell when the panel is editable.
	 */
	protected JPopupMenu singlePopup = null;
	/**
	 * Shown for a popup trigger in cut mode while more than one row is selected.
	 */
	protected JPopupMenu multiPopup = null;
	/**
	 * Kept as fields so setItemsEnabled can switch these two items on and off later.
	 */
	protected JMenuItem firstItem = null;
	protected JMenuItem secondItem = null;
	/**
	 * Kept as a field so mouseReleased can set its text and take it out of multiPopup or put it
	 * back.
	 */
	protected JMenuItem summaryItem = null;
	/**
	 * Records whether summaryItem is currently in multiPopup, so it is removed or re-added only
	 * when that state actually changes.
	 */
	protected boolean summaryEnabled = true;
	final SubcontractorPanel owner;
	public CellPopupListener2(SubcontractorPanel SubcontractorPanel1) {
		super();
		owner = SubcontractorPanel1;
		singlePopup = new JPopupMenu();
		multiPopup = new JPopupMenu();
		JMenuItem jmenuitem = new JMenuItem(ResourceStrings2.translate(labels[25]), AppUtil.loadIcon(labels[19]));
		ListenerRegistry.getInstance(owner.appContext).bindFirstAction(jmenuitem);
		JMenuItem jmenuitem1 = new JMenuItem(ResourceStrings2.translate(labels[24]), AppUtil.loadIcon(labels[27]));
		ListenerRegistry.getInstance(owner.appContext).bindSecondAction(jmenuitem1);
		JMenuItem jmenuitem2 = new JMenuItem(ResourceStrings2.translate(labels[21]), AppUtil.loadIcon(labels[16]));
		ListenerRegistry.getInstance(owner.appContext).bindThirdAction(jmenuitem2);
		JMenuItem jmenuitem3 = new JMenuItem(ResourceStrings2.translate(labels[12]), AppUtil.loadIcon(labels[23]));
		ListenerRegistry.getInstance(owner.appContext).bindFourthAction(jmenuitem3);
		JMenuItem jmenuitem4 = new JMenuItem(ResourceStrings2.translate(labels[28]), AppUtil.loadIcon(labels[20]));
		ListenerRegistry.getInstance(owner.appContext).bindFifthAction(jmenuitem4);
		JMenuItem jmenuitem5 = new JMenuItem(ResourceStrings2.translate(labels[18]), AppUtil.loadIcon(labels[26]));
		ListenerRegistry.getInstance(owner.appContext).bindSixthAction(jmenuitem5);
		JMenuItem jmenuitem6 = new JMenuItem(ResourceStrings2.translate(labels[14]), AppUtil.loadIcon(labels[17]));
		ListenerRegistry.getInstance(owner.appContext).bindSeventhAction(jmenuitem6);
		// Unlike the seven items above, these two are bound through ButtonActionBinder2 and stored
		// in fields.
		firstItem = new JMenuItem(ResourceStrings2.translate(labels[11]), AppUtil.loadIcon(labels[15]));
		ButtonActionBinder2.getInstance(owner.appContext).bindSecondary(firstItem);
		secondItem = new JMenuItem(ResourceStrings2.translate(labels[13]), AppUtil.loadIcon(labels[22]));
		ButtonActionBinder2.getInstance(owner.appContext).bindTertiary(secondItem);
		// The menu order differs from the creation order: items 0, 1, 5, 6 and 2, then a separator
		// and the two binder items, then another separator and items 3 and 4.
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
		// The multi-row popup gets new JMenuItem instances, because a Swing component can have
		// only one parent; they repeat the label, icon and binding of the matching single-cell
		// items.
		JMenuItem jmenuitem7 = new JMenuItem(ResourceStrings2.translate(labels[11]), AppUtil.loadIcon(labels[15]));
		ButtonActionBinder2.getInstance(owner.appContext).bindSecondary(jmenuitem7);
		JMenuItem jmenuitem8 = new JMenuItem(ResourceStrings2.translate(labels[18]), AppUtil.loadIcon(labels[26]));
		ListenerRegistry.getInstance(owner.appContext).bindSixthAction(jmenuitem8);
		JMenuItem jmenuitem9 = new JMenuItem(ResourceStrings2.translate(labels[21]), AppUtil.loadIcon(labels[16]));
		ListenerRegistry.getInstance(owner.appContext).bindThirdAction(jmenuitem9);
		// The text starts empty and is filled in by mouseReleased once a copied record exists.
		summaryItem = new JMenuItem("", AppUtil.loadIcon(labels[27]));
		ListenerRegistry.getInstance(owner.appContext).bindEighthAction(summaryItem);
		multiPopup.add(jmenuitem7);
		multiPopup.addSeparator();
		multiPopup.add(jmenuitem8);
		multiPopup.add(jmenuitem9);
		multiPopup.addSeparator();
		multiPopup.add(summaryItem);
	}
	/**
	 * flag controls firstItem and flag1 controls secondItem; the matching copy in multiPopup
	 * (jmenuitem7) is not affected.
	 */
	public void setItemsEnabled(boolean flag, boolean flag1) {
		firstItem.setEnabled(flag);
		secondItem.setEnabled(flag1);
	}
	public void mouseReleased(MouseEvent mouseevent) {
		int i = OwnedDialogWithTitle.exitCode;
		int j = owner.table.getSelectedRow();
		int ai[] = owner.table.getSelectedRows();
		// Multi-row path, taken only in cut mode with two or more selected rows; a release that is
		// not a popup trigger is ignored entirely here.
		if (ai.length > 1 && owner.cutMode) {
			if (!singlePopup.isPopupTrigger(mouseevent))
				return;
			Point point = new Point(mouseevent.getX(), mouseevent.getY());
			j = owner.table.rowAtPoint(point);
			int k = owner.table.columnAtPoint(point);
			// The header text of the clicked view column decides whether that column can supply a
			// copied value.
			String s = owner.table.getColumnModel().getColumn(k).getHeaderValue().toString();
			header: {
				// A click on any of these four headers turns copying off: the summary item leaves
				// the menu and all three copy fields on the owner are cleared.
				if (s.equals(ResourceStrings2.translate(labels[0])) || s.equals(ResourceStrings2.translate(labels[1])) || s.equals(ResourceStrings2.translate(labels[4])) || s.equals(ResourceStrings2.translate(labels[2]))) {
					if (summaryEnabled) {
						multiPopup.remove(summaryItem);
						summaryEnabled = false;
					}
					owner.copiedRecord = null;
					owner.copiedField = null;
					owner.copiedRows = null;
					if (i == 0)
						break header;
				}
				// copiedRecord is set by mousePressed when exactly one row is selected; while it
				// is null the summary item keeps its previous text.
				if (owner.copiedRecord != null) {
					if (!summaryEnabled) {
						multiPopup.add(summaryItem);
						summaryEnabled = true;
					}
					owner.copiedRows = ai;
					// The view column index k is mapped through getFieldColumnOrder to an index
					// into fieldNames, because the displayed column order can differ from the
					// field order.
					int ai1[] = owner.getFieldColumnOrder();
					owner.copiedField = SubcontractorPanel.fieldNames[ai1[k]];
					String s1 = owner.copiedRecord.scaledValueForField(owner.copiedField).toString();
					// Values longer than 20 characters are shortened. For example, a 25-character
					// value becomes its first 20 characters followed by labels[7].
					if (s1.length() > 20)
						s1 = s1.substring(0x0, 20) + labels[7];
					// The summary combines translated labels, the number of selected rows, the
					// clicked header text and the shortened value.
					String s2 = ResourceStrings2.translate(labels[3]) + " " + ai.length + " " + ResourceStrings2.translate(labels[9]) + labels[5] + s + labels[8] + ResourceStrings2.translate(labels[6]) + labels[10] + s1;
					summaryItem.setText(s2);
				}
			}
			multiPopup.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			if (i == 0)
				return;
		}
		// Single-cell path, also reached after the multi-row path when that did not return. It
		// needs a selected row, an editable panel and a popup trigger.
		if (j != -1 && !owner.readOnly && singlePopup.isPopupTrigger(mouseevent)) {
			Point point1 = new Point(mouseevent.getX(), mouseevent.getY());
			int l = owner.table.rowAtPoint(point1);
			int i1 = owner.table.columnAtPoint(point1);
			// The selection is narrowed to the cell under the pointer before the menu opens, so
			// the selection and the clicked cell match.
			owner.table.setColumnSelectionInterval(i1, i1);
			owner.table.setRowSelectionInterval(l, l);
			singlePopup.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
		}
	}
	/**
	 * Only a double click on a selected row in an editable panel saves; single clicks do nothing
	 * here.
	 */
	public void mouseClicked(MouseEvent mouseevent) {
		if (owner.table.getSelectedRow() != -1 && !owner.readOnly && mouseevent.getClickCount() == 2)
			ListenerRegistry.getInstance(owner.appContext).saveData();
	}
	/**
	 * Runs on press, before mouseReleased for the same click, so the copy source is already known
	 * when the multi-row popup is built.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		if (owner.cutMode) {
			int ai[] = owner.table.getSelectedRows();
			if (ai.length == 1) {
				owner.copiedRecord = owner.getSelectedTable();
				if (OwnedDialogWithTitle.exitCode == 0)
					return;
			}
			// An empty selection clears the copy source; two or more selected rows leave it
			// unchanged.
			if (ai.length == 0)
				owner.copiedRecord = null;
		}
	}
	/**
	 * Only a one-character string is changed, by XOR with a fixed character; strings of any other
	 * length come back as plain char arrays.
	 */
	static private char[] toXorChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1)
			ac[0] = (char) (ac[0] ^ '{');
		return ac;
	}
	/**
	 * XORs each character in place with one of five constants, chosen by its position modulo 5,
	 * and interns the result so that equal entries share one String instance.
	 */
	static private String xorDecode(char ac[]) {
		for (int i = 0x0, j = ac.length; i < j; i++)
			ac[i] = (char) (ac[i] ^ (char) (i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 123 : 126)) : 81)) : 67))
					: 40));

		return (new String(ac)).intern();
	}
}
