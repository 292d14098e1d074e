/*
 * Keeps a table column's visibility in step with a pair of check menu items. Unchecking removes
 * the column whose header matches the item's action command, unless it is the last column, and
 * then repairs the sort column index and the selection. Checking marks the parent panel dirty and
 * posts this object as a Runnable; run then appends a new column, fills it, re-sorts and clears
 * the dirty mark. The static AssemblyEquipmentPanel.singlePass value read at each event chooses
 * between the search paths used here.
 */
package galdavex.costos;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

class ColumnToggleListener12 implements ActionListener, Runnable {

	/**
	 * Set once from the check item. It serves both as the header text to search for on removal and
	 * as the header of the column that run creates.
	 */
	private String actionCommand = null;
	private String identifier = null;
	private JCheckBoxMenuItem toggleItem = null;
	/**
	 * Mirrors toggleItem's state after every handled event.
	 */
	private JCheckBoxMenuItem pairItem = null;
	final AssemblyEquipmentPanel panel;

	public ColumnToggleListener12(AssemblyEquipmentPanel eqp, JCheckBoxMenuItem checkItem,
			JCheckBoxMenuItem pairItem, String indentifier) {
		super();
		panel = eqp;
		this.toggleItem = checkItem;
		this.pairItem = pairItem;
		this.actionCommand = checkItem.getActionCommand();
		this.identifier = indentifier;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		int flg = AssemblyEquipmentPanel.singlePass;
		boolean state = toggleItem.getState();
		// Hiding the only remaining column is refused: a message is shown and both items are
		// re-checked.
		if (state == false && panel.table.getColumnCount() == 1) {
			JOptionPane.showMessageDialog(panel.owner, ResourceStrings2.translate(encodedStrings[1]),
					ResourceStrings2.translate(encodedStrings[0]), JOptionPane.INFORMATION_MESSAGE);

			toggleItem.setState(true);
			pairItem.setState(true);
			return;
		}
		if (state == true) {
			// The dirty mark set here is cleared at the end of run, once the column exists.
			panel.context.getParentPanel().markDirty();
			// the column is added later on the event dispatch thread
			SwingUtilities.invokeLater(this);

			// With flg 0 the pair is synced and the method returns. Otherwise control reaches the
			// shared sync at the end.
			if (flg == 0) {
				pairItem.setState(toggleItem.getState());
				return;
			}
		}
		if (state == false) {
			int row = panel.table.getSelectedRow();
			// The current sort column is captured before removal, so its identifier can be looked
			// up again at its new position.
			TableColumn tCol = panel.table.getTableHeader().getColumnModel()
					.getColumn(panel.sortColumnIndex);
			int column = -1;

			int n = panel.table.getColumnModel().getColumnCount();

			// With flg 0 the loop stops at the first column whose header equals actionCommand.
			// With any other value it stops after index 0. A match is required, since
			// getColumn(-1) throws.
			for (int i = 0; i < n; i++) {
				if (actionCommand
						.equals(panel.table.getColumnModel().getColumn(i).getHeaderValue())) {
					column = i;
					if (flg == 0)
						break;
				}
				if (flg != 0)
					break;
			}
			TableColumn t = panel.table.getColumnModel().getColumn(column);
			// Values are updated while the column is still in the model, and only then is it
			// removed.
			panel.updateColumnValues(false, t);
			panel.table.getColumnModel().removeColumn(t);
			panel.tableModel.updateColumnModelIndices();
			// If the removed column was the sort column and also the last one, sorting moves one
			// left. For example, with three columns sorted on index 2, removing index 2 leaves
			// sortColumnIndex at 1.
			if (panel.sortColumnIndex == column) {
				if (column == panel.table.getColumnModel().getColumnCount()) {
					panel.sortColumnIndex = column - 1;
				} else if (flg == 0)
					panel.sortColumnIndex = column;
				if (flg != 0) {
					int ix = panel.table.getTableHeader().getColumnModel()
							.getColumnIndex(tCol.getIdentifier());
					panel.sortColumnIndex = ix;
				}
			} else {
				// Any other removal can shift the sort column. For example, with columns A, B, C
				// sorted on C, removing A moves C from index 2 to 1, and the lookup by identifier
				// returns 1.
				int ix = panel.table.getTableHeader().getColumnModel()
						.getColumnIndex(tCol.getIdentifier());
				panel.sortColumnIndex = ix;
			}

			// Re-sorting and selection happen only when the model has rows, since the row returned
			// by sortRows is then used for scrolling and selecting.
			if (panel.tableModel.getDataVector().size() != 0) {
				row = panel.sortRows();
				Rectangle r = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
				panel.table.scrollRectToVisible(r);
				panel.table.setRowSelectionInterval(row, row);
			}
		}
		pairItem.setState(toggleItem.getState());
	}

	@Override
	public void run() {

		panel.table.getSelectedRow();
		TableColumn t = new TableColumn();
		t.setHeaderValue(actionCommand);
		t.setIdentifier(identifier);
		t.setHeaderRenderer(panel.headerRenderer);
		// Four specific headers get a light grey (210, 210, 210) cell renderer. Every other column
		// keeps the table's default renderer.
		if (actionCommand.equals(ResourceStrings2.translate(encodedStrings[5]))
				|| actionCommand.equals(ResourceStrings2.translate(encodedStrings[3]))
				|| actionCommand.equals(ResourceStrings2.translate(encodedStrings[2]))
				|| actionCommand.equals(ResourceStrings2.translate(encodedStrings[4]))) {
			t.setCellRenderer(
					new ColoredCellRenderer8(panel, new Color(210, 210, 210)));
		}
		panel.table.getColumnModel().addColumn(t);
		panel.tableModel.updateColumnModelIndices();
		// The model indices are refreshed before the values are filled in for the new column.
		panel.updateColumnValues(true, t);
		if (panel.tableModel.getDataVector().size() != 0) {
			int row = panel.sortRows();
			Rectangle r = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
			panel.table.scrollRectToVisible(r);
			panel.table.setRowSelectionInterval(row, row);
		}

		panel.context.getParentPanel().clearDirty();
	}

	/**
	 * Copies the literal into a char array. A one-character literal also gets an extra XOR with
	 * the low byte of XOR.
	 */
	private static char[] toXorChars(String s) {
		char[] ba = s.toCharArray();
		if (ba.length == 1) {
			ba[0] ^= ((byte) XOR);
		}
		return ba;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeXorString(char[] arg) {
		for (int i = 0, ed = arg.length; i < ed; i++) {
			int c = arg[i];
			switch (i % 5) {
			case 0:
				c ^= 0x71;
				break;
			case 1:
				c ^= 0x5f;
				break;
			case 2:
				c ^= 0x1a;
				break;
			case 3:
				c ^= 0x14;
				break;

			default:
				c ^= XOR;
			}
			arg[i] = (char) c;
		}
		return new String(arg).intern();
	}

	private static final int XOR = 0x46;

	/**
	 * Computed once at class initialization. Entries are passed to translate for the dialog texts
	 * and the four grey-column headers.
	 */
	private static final String[] encodedStrings = { decodeXorString(toXorChars("")),
			decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
			decodeXorString(toXorChars("")), decodeXorString(toXorChars("")),
			decodeXorString(toXorChars("")) };

}
