/*
 * Shows or hides one table column when its check box menu item is toggled, and keeps a second menu
 * item in the same state. Hiding removes the column at once, moves the panel's sort column to a
 * valid index, re-sorts the rows and reselects one. Showing marks the panel dirty and defers the
 * work to run() on the event thread. run() rebuilds the column from the stored header and
 * identifier, re-sorts and clears the dirty mark. Both paths share the panel's table, model,
 * sortColumn field and renderers.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnToggleListener11 implements ActionListener, Runnable {

	protected String headerTitle;
	protected String identifier;
	protected JCheckBoxMenuItem menuItem;
	protected JCheckBoxMenuItem mirrorMenuItem;
	final ProjectListPanel outer;

	private static final String[] messages = {
	    xorToString(toXorChars("")),
	    xorToString(toXorChars(""))
	};

	public ColumnToggleListener11(
		    final ProjectListPanel outer,
		    JCheckBoxMenuItem checkboxMenuItem,
		    JCheckBoxMenuItem checkboxMenuItem2,
		    String identifier) {
		super();
		this.outer = outer;
		headerTitle = null;
		this.identifier = null;
		menuItem = null;
		mirrorMenuItem = null;
		menuItem = checkboxMenuItem;
		mirrorMenuItem = checkboxMenuItem2;
		// The action command doubles as the header text: removal finds the column by comparing it
		// with each header value, so the two must match.
		headerTitle = checkboxMenuItem.getActionCommand();
		this.identifier = identifier;
	}

	public void actionPerformed(ActionEvent ae) {
		boolean altFlow = FlowFlags.alternate;
		int chosenIdx = -1;

		boolean flag = menuItem.getState();
		// Unchecking the only visible column would leave the table empty, so a message is shown,
		// both items are checked again and nothing else changes.
		if (!flag && outer.table.getColumnCount() == 1) {
			JOptionPane
			    .showMessageDialog(
			        outer.owner,
			        ResourceStrings2
			            .translate(messages[1]),
			        ResourceStrings2
			            .translate(messages[0]),
			        JOptionPane.INFORMATION_MESSAGE);
			menuItem.setState(true);
			mirrorMenuItem.setState(true);
			return;
		}
		if (flag) {
			outer.markDirty();
			// The column is added in run() after this handler returns; the markDirty here is
			// paired with clearDirty at the end of run().
			SwingUtilities.invokeLater(this);
			if (!altFlow) {
				mirrorMenuItem.setState(menuItem.getState());
				return;
			}
		}
		if (!flag) {
			outer.table.getSelectedRow();
			TableColumnModel cmodel = outer.table.getTableHeader().getColumnModel();
			// The sort column object is kept before removal so its new index can be found by
			// identifier later, because removing an earlier column shifts every later index down.
			TableColumn column = cmodel.getColumn(outer.sortColumn);
			int removedIdx = -1;

			// Finds the view index of the column whose header equals headerTitle.
			for (int i = 0, count = outer.table.getColumnModel()
			    .getColumnCount(); i < count; i++) {
				if (headerTitle.equals(outer.table.getColumnModel()
				    .getColumn(i).getHeaderValue())) {
					removedIdx = i;
					if (!altFlow)
						break;
				}
				if (altFlow)
					break;
			}

			TableColumn tc = outer.table.getColumnModel().getColumn(
			    removedIdx);
			outer.toggleColumn(false, tc);
			outer.table.getColumnModel().removeColumn(tc);
			outer.tableModel.reindexColumns();
			// When the sort column itself is removed, the sort stays at the same index, or moves
			// back one if the last column went. For example, with four columns sorted on 3,
			// removing 3 leaves three columns and sortColumn becomes 2. Otherwise, with the sort
			// on 2 and column 0 removed, the identifier lookup gives 1.
			if (outer.sortColumn == removedIdx)
				if (removedIdx == outer.table.getColumnModel()
				    .getColumnCount() && !altFlow) {
					outer.sortColumn = removedIdx - 1;
				} else {
					outer.sortColumn = removedIdx;
					if (altFlow)
						outer.sortColumn = outer.table
						    .getTableHeader()
						    .getColumnModel()
						    .getColumnIndex(column.getIdentifier());
				}
			else
				outer.sortColumn = outer.table
				    .getTableHeader()
				    .getColumnModel()
				    .getColumnIndex(column.getIdentifier());
			// If there are rows, sortRows re-sorts them and returns a row index, which is scrolled
			// into view and selected.
			if (outer.tableModel.getDataVector().size() != 0) {
				chosenIdx = outer.sortRows();
				Rectangle rect = outer.table.getCellRect(
				    chosenIdx,
				    outer.table.getSelectedColumn(),
				    true);
				outer.table.scrollRectToVisible(rect);
				outer.table.setRowSelectionInterval(
				    chosenIdx,
				    chosenIdx);
			}
		}
		mirrorMenuItem.setState(menuItem.getState());
	}

	/**
	 * Appends a new column at the end with the stored header and identifier and the panel's shared
	 * renderers, and reindexes the model before toggleColumn is told about it.
	 */
	public void run() {
		outer.table.getSelectedRow();
		int chosenIdx = -1;
		TableColumn tc = new TableColumn();
		tc.setHeaderValue(headerTitle);
		tc.setIdentifier(identifier);
		tc.setHeaderRenderer(outer.headerRenderer);
		tc.setCellRenderer(outer.cellRenderer);
		outer.table.getColumnModel().addColumn(tc);
		outer.tableModel.reindexColumns();
		outer.toggleColumn(true, tc);
		if (outer.tableModel.getDataVector().size() != 0) {
			chosenIdx = outer.sortRows();
			Rectangle rect = outer.table.getCellRect(
			    chosenIdx,
			    outer.table.getSelectedColumn(),
			    true);
			outer.table.scrollRectToVisible(rect);
			outer.table.setRowSelectionInterval(
			    chosenIdx,
			    chosenIdx);
		}
		outer.clearDirty();
	}

	private static char[] toXorChars(String text) {
	    char[] chars = text.toCharArray();
	    if (chars.length == 1) {
	        chars[0] ^= 0x32;
	    }
	    return chars;
	}

	private static String xorToString(char[] text) {
	    char[] chars = text;
	    for (int i = 0, len = chars.length; i < len; i++) {
	        switch (i % 5) {
	            case 0:
	                chars[i] ^= 0x61;
	                break;
	            case 1:
	                chars[i] ^= 0x05;
	                break;
	            case 2:
	                chars[i] ^= 0x6b;
	                break;
	            case 3:
	                chars[i] ^= 0x42;
	                break;
	            default:
	                chars[i] ^= 0x32;
	        }
	    }
	    return new String(chars).intern();
	}

}
