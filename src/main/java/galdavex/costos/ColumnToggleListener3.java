/*
 * Shows or hides one column of the GroupCodePanel table from a checkbox menu item and keeps a
 * mirror checkbox in step. Hiding removes the matching TableColumn at once, resets the model's
 * column indices, recomputes panel.sortColumnIndex and sorts the rows again. Showing marks the
 * panel dirty and defers run through invokeLater. run appends a new column with the stored header,
 * identifier and panel renderers, sorts again and clears the dirty mark. The last visible column
 * cannot be hidden.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleListener3 implements ActionListener, Runnable {
	protected String columnHeader = null;
	protected String identifier = null;
	
	protected JCheckBoxMenuItem sourceItem = null;
	protected JCheckBoxMenuItem mirrorItem = null;

	//Main variable for implementing the panel this object lives on
	final GroupCodePanel panel;
	
	//Static Final Strings for this class
	private static final String[] menuLabels = {decryptString(toXorChars("")),decryptString(toXorChars(""))};
	
	public ColumnToggleListener3(GroupCodePanel parentPanel, JCheckBoxMenuItem _sourceItem, JCheckBoxMenuItem _mirrorItem, String _identifier) {
		panel = parentPanel;
		
		sourceItem = _sourceItem;
		mirrorItem = _mirrorItem;
		// The header comes from the source item's action command, and removal finds the column by
		// header value, so the two must match.
		columnHeader = _sourceItem.getActionCommand();
		identifier = _identifier;
	}

	public void actionPerformed(ActionEvent e) {
		// A non-zero mode alters the column search and sort-column update below
		int mode = StateFlags.mode;
		boolean state = sourceItem.getState();
		// Hiding the only column is refused: an information dialog is shown and both checkboxes
		// are set back to checked.
		if (!state && panel.table.getColumnCount() == 1) {
            JOptionPane.showMessageDialog(panel.context,
                      ResourceStrings2.translate(menuLabels[1]),
                      ResourceStrings2.translate(menuLabels[0]),
                      JOptionPane.INFORMATION_MESSAGE);
			sourceItem.setState(true);
			mirrorItem.setState(true);
			return;
		}

		if(state) {
			panel.markDirty();
			// The column is added later on the event queue; the panel stays dirty until run
			// completes.
			SwingUtilities.invokeLater(this);
		} else {
			panel.table.getSelectedRow();

			TableColumn[] tca = new TableColumn[1];

			// The sorted column is captured before removal so its new index can be looked up by
			// identifier afterwards.
			TableColumn sortCol = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex);

			int columnIndex = -1;
			int max = panel.table.getColumnModel().getColumnCount();
			// With mode 0 the search stops at the first header match. With a non-zero mode the
			// loop ends after index 0, so columnIndex is 0 only if the first column matches.
			for(int x=0; x < max; x++) {
				TableColumn col = panel.table.getColumnModel().getColumn(x);
				if(columnHeader.equals(col.getHeaderValue())) {
					columnIndex = x;
					if(mode == 0) {
						break;
					}
				}
				if(mode != 0) {
					break;
				}
			}
			tca[0] = panel.table.getColumnModel().getColumn(columnIndex);

			panel.changeColumn(false, tca[0]);
			panel.table.getColumnModel().removeColumn(tca[0]);
			panel.tableModel.resetColumnIndices();

			// For example, with four columns and the sort on index 3, removing index 3 leaves
			// three columns, so the sort moves to index 2. Removing a sorted index 1 keeps index
			// 1, which now names the following column.
			if(panel.sortColumnIndex == columnIndex) {
				//The column that was sorted on they toggled off, which we just did
				if(columnIndex == panel.table.getColumnModel().getColumnCount() && mode == 0) {
					//Adjust the marked sort column to the last column if
					//The one they toggled off was the last one
					panel.sortColumnIndex = columnIndex - 1;
				}
				else {
					panel.sortColumnIndex = columnIndex;
					if(mode != 0) {
						panel.sortColumnIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(sortCol.getIdentifier());
					}
				}
			} else {
				// The sort index follows its column by identifier. For example, sort on index 3
				// and remove index 1: the sort becomes index 2.
				panel.sortColumnIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(sortCol.getIdentifier());
			}

			// Sorting and reselection happen only when the model has rows; sortRows returns the
			// row to select and scroll to.
			if(panel.tableModel.getDataVector().size() != 0) {
				int r = panel.sortRows();

				Rectangle rect = panel.table.getCellRect(r, panel.table.getSelectedColumn(), true);
				panel.table.scrollRectToVisible(rect);
				panel.table.setRowSelectionInterval(r, r);
			}
		}

		mirrorItem.setState(sourceItem.getState());
	}
	
	/**
	 * The new column is appended after all visible columns, whatever position it held before.
	 */
	public void run() {
		panel.table.getSelectedRow();

		TableColumn tc = new TableColumn();
		tc.setHeaderValue(columnHeader);
		tc.setIdentifier(identifier);
		tc.setHeaderRenderer(panel.headerRenderer);
		tc.setCellRenderer(panel.cellRenderer);
		panel.table.getColumnModel().addColumn(tc);
		panel.tableModel.resetColumnIndices();
		panel.changeColumn(true, tc);

		if(panel.tableModel.getDataVector().size() != 0) {
			int r = panel.sortRows();

			Rectangle rect = panel.table.getCellRect(r, panel.table.getSelectedColumn(), true);
			panel.table.scrollRectToVisible(rect);
			panel.table.setRowSelectionInterval(r, r);
		}
		panel.clearDirty();
	}
	
	/**
	 * Only a one-character string has its character XORed with 111; other strings are returned
	 * unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= (char)111;
		}
		return c;
	}
	
	/**
	 * XORs each character in place with one of five key values, chosen by index modulo 5, and
	 * returns the interned result.
	 */
	private static String decryptString(char[] c) {
		for (int i=0, j=c.length; i<j; i++) {
			switch (i%5) {
				case 0:
					c[i] ^= (char)23;
					break;
				case 1:
					c[i] ^= (char)64;
					break;
				case 2:
					c[i] ^= (char)13;
					break;
				case 3:
					c[i] ^= (char)114;
					break;
				default:
					c[i] ^= (char)111;
					break;
			}
		}
		String result = new String(c);
		return result.intern();
	}
}
