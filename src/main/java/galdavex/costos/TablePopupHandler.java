/*
 * Gives a LaborTablePanel its right-click menus and mouse handling. The constructor builds two
 * popups once: rowPopup for a single row and multiSelectPopup for several rows, with each entry
 * bound to a host action through ButtonBinder3 or ButtonActionBinder2. mousePressed records the
 * labor of a single selected row in host.copiedLabor. A later popup release over a multi-row
 * selection turns that into host.copiedRows and host.copiedField and writes a description into the
 * summary entry. A double click opens the selected row unless the host is dirty.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

public class TablePopupHandler extends MouseAdapter
{

	protected JPopupMenu rowPopup = null;
	protected JPopupMenu multiSelectPopup = null;
	protected JMenuItem primaryItem = null;
	protected JMenuItem secondaryItem = null;
	/**
	 * Its text is rebuilt on each multi-row popup. It is taken out of the menu and put back, and
	 * summaryVisible records whether it is present, so it is never removed or added twice.
	 */
	protected JMenuItem summaryItem = null;
	protected boolean summaryVisible = true;
	
	/**
	 * Labels and icon names are read below by fixed index, so the order of this table must match
	 * those indexes.
	 */
	private static final String[] labels = {
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")), xorToString(xorToChars("")),
		  xorToString(xorToChars("")),
		  xorToString(xorToChars("")),
		  xorToString(xorToChars(""))
	    };
	
	public TablePopupHandler(LaborTablePanel p) {
		super();
		host = p;
		rowPopup = new JPopupMenu();
		multiSelectPopup = new JPopupMenu();

		JMenuItem addItem = new JMenuItem(ResourceStrings2.translate(labels[14]), AppUtil
				.loadIcon(labels[6]));
		ButtonBinder3.getInstance(p.host).bindAddAction(addItem);

		JMenuItem editItem = new JMenuItem(ResourceStrings2.translate(labels[13]), AppUtil
				.loadIcon(labels[9]));
		ButtonBinder3.getInstance(p.host).bindEditAction(editItem);

		JMenuItem deleteItem = new JMenuItem(ResourceStrings2.translate(labels[3]), AppUtil
				.loadIcon(labels[8]));
		ButtonBinder3.getInstance(p.host).bindDeleteAction(deleteItem);

		JMenuItem searchItem = new JMenuItem(ResourceStrings2.translate(labels[5]), AppUtil
				.loadIcon(labels[1]));
		ButtonBinder3.getInstance(p.host).bindSearchAction(searchItem);

		JMenuItem printItem = new JMenuItem(ResourceStrings2.translate(labels[10]), AppUtil.loadIcon(labels[17]));
		ButtonBinder3.getInstance(p.host).bindFilterAction(printItem);

		JMenuItem exportItem = new JMenuItem(ResourceStrings2.translate(labels[16]), AppUtil
				.loadIcon(labels[7]));
		ButtonBinder3.getInstance(p.host).bindRemoveRowAction(exportItem);

		JMenuItem importItem = new JMenuItem(ResourceStrings2.translate(labels[2]), AppUtil
				.loadIcon(labels[15]));
		ButtonBinder3.getInstance(p.host).bindClearAction(importItem);

		primaryItem = new JMenuItem(ResourceStrings2.translate(labels[4]), AppUtil.loadIcon(labels[0]));
		ButtonActionBinder2.getInstance(p.host).bindSecondary(primaryItem);

		secondaryItem = new JMenuItem(ResourceStrings2.translate(labels[12]), AppUtil
				.loadIcon(labels[11]));
		ButtonActionBinder2.getInstance(p.host).bindTertiary(secondaryItem);

		rowPopup.add(addItem);
		rowPopup.add(editItem);
		rowPopup.add(exportItem);
		rowPopup.add(importItem);
		rowPopup.add(deleteItem);
		rowPopup.addSeparator();
		rowPopup.add(primaryItem); 
		rowPopup.add(secondaryItem);
		rowPopup.addSeparator();
		rowPopup.add(searchItem);
		rowPopup.add(printItem);

		// This is a new item and not primaryItem reused, because a Swing component can sit in only
		// one container, and adding it again would take it out of rowPopup.
		JMenuItem mnu = new JMenuItem(ResourceStrings2.translate(labels[4]), AppUtil.loadIcon(labels[0]));
		ButtonActionBinder2.getInstance(p.host).bindSecondary(mnu);
		multiSelectPopup.add(mnu);

		multiSelectPopup.addSeparator();
		mnu = new JMenuItem(ResourceStrings2.translate(labels[16]), AppUtil.loadIcon(labels[7]));
		ButtonBinder3.getInstance(p.host).bindRemoveRowAction(mnu);
		multiSelectPopup.add(mnu);

		mnu = new JMenuItem(ResourceStrings2.translate(labels[3]), AppUtil.loadIcon(labels[8]));
		ButtonBinder3.getInstance(p.host).bindDeleteAction(mnu);
		multiSelectPopup.add(mnu);
		multiSelectPopup.addSeparator();

		summaryItem = new JMenuItem("", AppUtil.loadIcon(labels[9]));
		ButtonBinder3.getInstance(p.host).bindFillColumnAction(summaryItem);
		multiSelectPopup.add(summaryItem);
	}

	final LaborTablePanel host;

	/**
	 * flag1 switches primaryItem and flag2 switches secondaryItem. The multi-select copies of
	 * those actions are not affected.
	 */
	public void setItemsEnabled(boolean flag1, boolean flag2)
	{
		primaryItem.setEnabled(flag1);
		secondaryItem.setEnabled(flag2);
	}

	@Override
	public void mouseReleased(MouseEvent mouseevent)
	{
		// k holds Settings.total. When it is 0, a multi-row popup ends the handling; otherwise
		// control falls through to the single-row popup below.
		int k = Settings.total;
		int i = host.table.getSelectedRow();
		int ai[] = host.table.getSelectedRows();
		if ( ai.length > 1 && host.multiSelect)
		{
			if (!rowPopup.isPopupTrigger(mouseevent))
				return;
			Point point = new Point(mouseevent.getX(), mouseevent.getY());
			i = host.table.rowAtPoint(point);
			int l = host.table.columnAtPoint(point);
			TableColumn column = host.table.getColumnModel().getColumn(l);
			String s = column.getHeaderValue().toString();
			summary:
			{
				// Headers are compared with translated labels, so the test follows the active
				// language. For these four columns, all copy state on the host is cleared.
				if (s.equals(ResourceStrings2.translate(labels[28])) ||
								s.equals(ResourceStrings2.translate(labels[27])) ||
								s.equals(ResourceStrings2.translate(labels[20])) || 
								s.equals(ResourceStrings2.translate(labels[22])))
				{
					// these columns have no copyable value, so hide the summary entry
					if (summaryVisible) {
						multiSelectPopup.remove(summaryItem);
						summaryVisible = false;
					}
					host.copiedLabor = null;
					host.copiedField = null;
					host.copiedRows = null;
					if (k == 0)
						break summary;
				}
				// mousePressed sets copiedLabor when exactly one row was selected. So the summary
				// entry appears only when a single row was picked before the selection was
				// extended.
				if (host.copiedLabor != null) {
					if (!summaryVisible) {
						multiSelectPopup.add(summaryItem);
						summaryVisible = true;
					}
					host.copiedRows = ai;
					// indexes maps the clicked view column l to a position in
					// LaborTablePanel.fieldNames, which names the field whose value is copied.
					int[] indexes = host.getFieldColumnIndexes();

					host.copiedField = LaborTablePanel.fieldNames[indexes[l]];
					String text = host.copiedLabor.scaledValueForField(host.copiedField).toString();
					// Long values are shortened for the menu text: a 25-character value keeps its
					// first 20 characters, followed by labels[18].
					if (text.length() > 20) {
						text = text.substring(0, 20)
								+ labels[18];
					}
					String msgText = ResourceStrings2.translate(labels[19]) + " " + ai.length
							+ " " + ResourceStrings2.translate(labels[24]) + labels[23] + s + labels[25] + 
							ResourceStrings2.translate(labels[26]) + labels[21] + text;
					summaryItem.setText(msgText);
				}
			}
			// The multi-select popup is shown even when the header test broke out of the block,
			// just without the summary entry.
			multiSelectPopup.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
			if (k == 0)
				return;
		}
		// The single-row popup needs a selected row, a host that is not dirty, and a release that
		// is a popup trigger.
		if (i == -1 || host.dirty || !rowPopup.isPopupTrigger(mouseevent))
			return;
		Point point1 = new Point(mouseevent.getX(), mouseevent.getY());
		int j = host.table.rowAtPoint(point1);
		int k2 = host.table.columnAtPoint(point1);
		// The row and column under the pointer become the selection. The bound actions then work
		// on the cell that was right-clicked, not on the earlier selection.
		host.table.setColumnSelectionInterval(k2, k2);
		host.table.setRowSelectionInterval(j, j);
		rowPopup.show((Component) mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent)
	{
		if (host.table.getSelectedRow() == -1 || host.dirty)
			return;
		// A double click opens the selected row through the ButtonBinder3 of host.host; single
		// clicks do nothing here.
		if (mouseevent.getClickCount() == 2)
			ButtonBinder3.getInstance(host.host).openSelected();
	}

	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		// This runs before mouseReleased, so copiedLabor reflects the selection at the press. An
		// empty selection clears it.
		if (host.multiSelect) {
			int ai[] = host.table.getSelectedRows();
			if (ai.length == 1) {
				host.copiedLabor = host.getSelectedLabor();
				if (Settings.total == 0)
					return;
			}
			if (ai.length == 0) {
				host.copiedLabor = null;
			}
		}
	}

    // decoding helpers for the obfuscated string table
    private static char[] xorToChars(String str) {
        char []key = str.toCharArray();
        if (key.length == 1)
            key[0] ^= 100;
        return key;
    }
    private static String xorToString(char [] key) {
        // Same scheme as the other helper pair, but with different keys: index i gets the key for
        // i % 5.
        for (int i = 0,  n = key.length; i < n; ++i)
            switch (i % 5) {
                case 0:
                    key[i] ^=  (char)102;
                    break;
                case 1:
                    key[i] ^=  (char)44;
                    break;
                case 2:
                    key[i] ^=  (char)78;
                    break;
                case 3:
                    key[i] ^=  (char)17;
                    break;
                default:
                    key[i] ^=  (char)100;
            
        }
        return new String(key).intern();
    }	
}
