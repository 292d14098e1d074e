/*
 * Mouse listener for the assembly panel's table that shows context menus and tracks a source
 * assembly for multi-row replacement. The constructor builds two popups and wires their items to
 * the main window's binders. In multiSelect mode, mousePressed records the assembly of a single
 * selected row as the panel's replacementTable. On a popup trigger with several rows selected,
 * mouseReleased shows the multi-row popup, whose info item is filled from that assembly. The
 * single-row popup and the double-click sync both run only when a row is selected and the panel is
 * not dirty.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Class that acts as a listener for clicks on a JTable of assemblies.
 */
public class TablePopupMenuListener3 extends MouseAdapter {
	protected JPopupMenu popupMenu = null;
	protected JPopupMenu multiPopup = null;
	protected JMenuItem itemFirst = null;
	protected JMenuItem itemSecond = null;
	/**
	 * Describes the pending replacement. mouseReleased sets its text, and it is removed from or
	 * re-added to multiPopup depending on the clicked column.
	 */
	protected JMenuItem multiInfoItem = null;
	/**
	 * Tracks whether multiInfoItem is currently in multiPopup. It starts true because the
	 * constructor adds it, and it keeps remove and add from running twice.
	 */
	protected boolean infoItemAdded = true;
	final AssemblyPanel p;
	public TablePopupMenuListener3(AssemblyPanel panel) {
		super();
        this.p = panel;
		// Single main popup
		this.popupMenu = new JPopupMenu();
		this.multiPopup = new JPopupMenu();
		// Each item takes its label from ResourceStrings2.translate and its icon from
		// AppUtil.loadIcon, then is registered through the matching call on the ButtonBinder5
		// instance for the panel's main window.
		JMenuItem saveItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[5]), AppUtil.loadIcon(encodedStrings[14]));
		ButtonBinder5.getInstance(panel.mainWindow).addSaveListener(saveItem);
		JMenuItem cancelItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[17]), AppUtil.loadIcon(encodedStrings[11]));
		ButtonBinder5.getInstance(panel.mainWindow).addCancelListener(cancelItem);
		JMenuItem deleteItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[15]), AppUtil.loadIcon(encodedStrings[0]));
		ButtonBinder5.getInstance(panel.mainWindow).addDeleteListener(deleteItem); 
		JMenuItem editItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[16]), AppUtil.loadIcon(encodedStrings[6]));
		ButtonBinder5.getInstance(panel.mainWindow).addEditListener(editItem);
		JMenuItem addItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[8]), AppUtil.loadIcon(encodedStrings[7]));
		ButtonBinder5.getInstance(panel.mainWindow).addNewListener(addItem);
		JMenuItem printItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[3]), AppUtil.loadIcon(encodedStrings[12]));
		ButtonBinder5.getInstance(panel.mainWindow).addPrintListener(printItem);
		JMenuItem exportItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]), AppUtil.loadIcon(encodedStrings[1]));
		ButtonBinder5.getInstance(panel.mainWindow).addExportListener(exportItem);
		// itemFirst and itemSecond are bound through ButtonActionBinder2 instead, and are kept as
		// fields so setItemsEnabled can toggle them later.
		itemFirst = new JMenuItem(ResourceStrings2.translate(encodedStrings[10]), AppUtil.loadIcon(encodedStrings[19]));
		ButtonActionBinder2.getInstance(panel.mainWindow).bindSecondary(itemFirst);
		itemSecond = new JMenuItem(ResourceStrings2.translate(encodedStrings[4]), AppUtil.loadIcon(encodedStrings[9]));
		ButtonActionBinder2.getInstance(panel.mainWindow).bindTertiary(itemSecond);
		// add buttons to menu
		this.popupMenu.add(saveItem);
		this.popupMenu.add(cancelItem);
		this.popupMenu.add(printItem);
		this.popupMenu.add(exportItem);
		this.popupMenu.add(deleteItem);
		this.popupMenu.addSeparator();
		this.popupMenu.add(itemFirst);
		this.popupMenu.add(itemSecond);
		this.popupMenu.addSeparator();
		this.popupMenu.add(editItem);
		this.popupMenu.add(addItem);

		// The multi popup needs its own items, because a Swing component has only one parent.
		// multiAddItem repeats itemFirst's label, icon and binding.
		JMenuItem multiAddItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[10]), AppUtil.loadIcon(encodedStrings[19]));
		ButtonActionBinder2.getInstance(panel.mainWindow).bindSecondary(multiAddItem);
		JMenuItem multiPrintItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[13]), AppUtil.loadIcon(encodedStrings[12]));
		ButtonBinder5.getInstance(panel.mainWindow).addPrintListener(multiPrintItem);
		JMenuItem multiDeleteItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[18]), AppUtil.loadIcon(encodedStrings[0]));
		ButtonBinder5.getInstance(panel.mainWindow).addDeleteListener(multiDeleteItem);

		multiInfoItem = new JMenuItem("", AppUtil.loadIcon(encodedStrings[11]));
		ButtonBinder5.getInstance(panel.mainWindow).addBrowseListener(multiInfoItem);
		
		// add buttons to menu
		multiPopup.add(multiAddItem);
		multiPopup.addSeparator();
		multiPopup.add(multiPrintItem);
		multiPopup.add(multiDeleteItem);
		multiPopup.addSeparator();
		multiPopup.add(multiInfoItem);

	}
	
	/**
	 * Affects only the two items in the single-row popup; multiAddItem in the multi popup keeps
	 * its state.
	 */
	public void setItemsEnabled(boolean first, boolean second) {
		itemFirst.setEnabled(first);
		itemSecond.setEnabled(second);
	}
	
	/*
	This invokes the popup window whenever mouse is released
	*/
	@Override
	public void mouseReleased(MouseEvent event) {
		int selectedRow = p.table.getSelectedRow();
		int[] selectedRows = p.table.getSelectedRows();

		// override case if multiple selection active
		if ((selectedRows.length > 1) && p.multiSelect) {
		  // Only a popup trigger goes on, so a plain release with several rows selected does
		  // nothing.
		  if (!popupMenu.isPopupTrigger(event)) {
			return;
		  }
			// get selection
			Point pt = new Point(event.getX(), event.getY());
			selectedRow = p.table.rowAtPoint(pt);
			int col = p.table.columnAtPoint(pt);
			String hdrValue = p.table.getColumnModel().getColumn(col).getHeaderValue().toString();
			// If the clicked column's header equals any of three translated names, the info item
			// is removed and the panel's replacement state is cleared, so the next check is
			// skipped.
			if (hdrValue.equals(ResourceStrings2.translate(encodedStrings[29])) ||
				hdrValue.equals(ResourceStrings2.translate(encodedStrings[23])) ||
				hdrValue.equals(ResourceStrings2.translate(encodedStrings[25]))) {
				if (infoItemAdded) {
					multiPopup.remove(multiInfoItem);
					infoItemAdded = false;
				}
				p.replacementTable = null;
				p.replacementField = null;
				p.targetRows = null;
			} 
			// replacementTable is set by mousePressed when exactly one row was selected at the
			// press, so it holds the assembly chosen before the multi-row selection was made.
			if (p.replacementTable != null) {
				if (!infoItemAdded) {
					multiPopup.add(multiInfoItem);
					infoItemAdded = true;
				}
				p.targetRows = selectedRows;
				// The view column is mapped through getColumnIndexes to a columnFields entry. For
				// example, if view column 2 maps to 5, the field is columnFields[5].
				int ColumnIndex[] = p.getColumnIndexes();
				p.replacementField = AssemblyPanel.columnFields[ColumnIndex[col]];
				String replacementValue = p.replacementTable.scaledValueForField(p.replacementField).toString();
				// limit the length of the shown value
				if (replacementValue.length() > 20) {
					replacementValue = replacementValue.substring(0,20) + encodedStrings[21];
				}
				// The label joins translated words, the selected row count, the header text and
				// the shortened value with separators from encodedStrings.
				String displayString = ResourceStrings2.translate(encodedStrings[28]) + " " + selectedRows.length + " " + ResourceStrings2.translate(encodedStrings[26])
					+ encodedStrings[22] + hdrValue + encodedStrings[24] + ResourceStrings2.translate(encodedStrings[20]) + encodedStrings[27] + replacementValue;
				multiInfoItem.setText(displayString);
			}		
			multiPopup.show((Component) event.getSource(), event.getX(), event.getY());
			// When altFlow is 0 the method ends after the multi popup; otherwise it goes on to the
			// single-row check below.
			if (AssemblyPanel.altFlow == 0) {
				return;
			}
		}
		// Before showing the menu, the table's selection moves to the single cell under the
		// pointer.
		if (selectedRow != -1 && !p.isDirty() && popupMenu.isPopupTrigger(event)) {
		  Point pt = new Point(event.getX(), event.getY());
		  int row = p.table.rowAtPoint(pt);
		  int column  = p.table.columnAtPoint(pt);
		 
			p.table.setColumnSelectionInterval(column, column);
			p.table.setRowSelectionInterval(row, row);
			popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
		}
	}	
	
	/*
	This invokes the default action whenever mouse is double-clicked in selected row
	*/
	@Override
	public void mouseClicked(MouseEvent event) {
		int selectedRow = p.table.getSelectedRow();
		if (selectedRow != -1 && !p.isDirty()) {
			// Single clicks are ignored; only a double click calls syncAssemblies.
			if (event.getClickCount() == 2) {  // act on selected row
				ButtonBinder5.getInstance(p.mainWindow).syncAssemblies();
			}
		}
	}
	
	/*
	This tracks the assembly used for multi-row replacement
	*/
	@Override
	public void mousePressed(MouseEvent event) {
		// With one row selected, the press records that row's assembly via
		// getSelectedAssembly(false), and an empty selection clears it. Two or more rows leave it
		// as it was, so the following release can use it.
		if (p.multiSelect) {
			int[] selectedRows = p.table.getSelectedRows();
			if (selectedRows.length == 1) {
				// pressed on single row, replacement possible
				p.replacementTable = p.getSelectedAssembly(false);
				if (AssemblyPanel.altFlow == 0) {
					return;
				}
			}
			if (selectedRows.length == 0) {
				p.replacementTable = null;
			} 
		}
	}

	private static final String[] encodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	/**
	 * Convert a String to char[], XOR-ing a single char
	 */
	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		// Only a one-char input gets this extra XOR with 84 before xorDecode.
		if (chars.length == 1) {
			chars[0] ^= 84;
		}
		return chars;
	}
	
	/**
	 * Decode char[] and convert to String 
	 */
	private static String xorDecode(char[] chars) {
		for (int i=0, len=chars.length; i<len; i++) {
			// Keys repeat every five indices: index 3 uses 51, and index 9 gives 9 % 5 = 4, the
			// default key 84.
			switch(i % 5) {
				case 0: 
					chars[i] ^= 116;
					break;
				case 1: 
					chars[i] ^= 43;
					break;
				case 2: 
					chars[i] ^= 123;
					break;
				case 3: 
					chars[i] ^= 51;
					break;
				default:
					chars[i] ^= 84;
					break;
			}
		}
		return new String(chars).intern();
	}
}
