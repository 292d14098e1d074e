/*
 * Shows or hides one column of the BoqSubcontractorPanel table from a check-box menu item, keeping
 * a second mirror item in the same state. Hiding runs at once: it finds the column by header,
 * removes it, repairs the selected column and re-sorts. Showing marks the parent panel dirty and
 * queues run() on the event dispatch thread, which builds and adds the column, re-sorts and clears
 * the dirty mark. Hiding the last remaining column is refused.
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
import javax.swing.table.TableColumnModel;

class ColumnToggleListener5 implements ActionListener, Runnable {
	private String headerName;
	private String columnIdentifier;
	private JCheckBoxMenuItem toggleItem;
	private JCheckBoxMenuItem mirrorItem;
	final BoqSubcontractorPanel outer;
	/**
	 * Translation keys: entries 0 and 1 are the title and message of the last-column dialog, and
	 * the other seven pick the headers that get a gray cell renderer.
	 */
	private static final String[] menuLabels = { decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")) };

	public ColumnToggleListener5(BoqSubcontractorPanel panel, JCheckBoxMenuItem toggleItem, JCheckBoxMenuItem mirrorItem, String columnIdentifier) {
		super();
		this.outer = panel;
		this.headerName = null;
		this.columnIdentifier = null;
		this.toggleItem = null;
		this.mirrorItem = null;
		this.toggleItem = toggleItem;
		this.mirrorItem = mirrorItem;
		this.headerName = toggleItem.getActionCommand();
		this.columnIdentifier = columnIdentifier;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int guard = BoqSubcontractorPanel.guard;
		boolean selected = this.toggleItem.getState();
		int columnIndex;
		// Unchecking while only one column is visible shows a notice and re-checks both items, so
		// the table keeps that column.
		if (!selected && this.outer.table.getColumnCount() == 1) {
			JOptionPane.showMessageDialog(this.outer.owner,
					ResourceStrings2.translate(menuLabels[1]), ResourceStrings2.translate(menuLabels[0]), JOptionPane.INFORMATION_MESSAGE);
			this.toggleItem.setState(true);
			this.mirrorItem.setState(true);
		} else {
			// Showing is deferred to run(). When guard is zero the handler returns after syncing
			// the mirror item; otherwise it skips the hiding block and syncs at the end.
			if (selected) {
				this.outer.dataContext.getParentPanel().markDirty();
				SwingUtilities.invokeLater(this);
				if (guard == 0) {
					this.mirrorItem.setState(this.toggleItem.getState());
					return;
				}
			}

			if (!selected) {
				this.outer.table.getSelectedRow();
				TableColumnModel headerColumns = this.outer.table.getTableHeader().getColumnModel();
				// The selected header column is saved before removal so its new index can be found
				// again by identifier.
				TableColumn selectedTableColumn = headerColumns.getColumn(this.outer.selectedColumn);
				columnIndex = -1;
				int index = 0;
				// Scans the model for the column whose header equals this item's action command;
				// with guard zero the first match ends the scan, and with no match columnIndex
				// stays -1.
				findColumn: {
					while (index < this.outer.table.getColumnModel().getColumnCount()) {
						if (this.headerName
								.equals(this.outer.table.getColumnModel().getColumn(index).getHeaderValue())) {
							columnIndex = index;
							if (guard == 0) {
								break findColumn;
							}
						}

						++index;
						if (guard != 0) {
							break;
						}
					}
				}

				// updateColumnValues sees the column before it leaves the model; the data model is
				// reordered only after removal.
				TableColumn removedColumn = this.outer.table.getColumnModel().getColumn(columnIndex);
				this.outer.updateColumnValues(false, removedColumn);
				this.outer.table.getColumnModel().removeColumn(removedColumn);
				this.outer.dataModel.reorderColumns();
				updateSelection: {
					// If the removed column was selected, the selection keeps its index or moves
					// one left when it was last: removing selected column 4 of 5 leaves 4 columns
					// and selects 3. Otherwise the saved column is looked up again, since removing
					// an earlier column shifts its index.
					if (this.outer.selectedColumn == columnIndex) {
						if (columnIndex == this.outer.table.getColumnModel().getColumnCount()) {
							this.outer.selectedColumn = columnIndex - 1;
							if (guard == 0) {
								break updateSelection;
							}
						}

						this.outer.selectedColumn = columnIndex;
						if (guard != 0) {
							headerColumns = this.outer.table.getTableHeader().getColumnModel();
							this.outer.selectedColumn = headerColumns.getColumnIndex(selectedTableColumn.getIdentifier());
						}
					} else {
						headerColumns = this.outer.table.getTableHeader().getColumnModel();
						this.outer.selectedColumn = headerColumns.getColumnIndex(selectedTableColumn.getIdentifier());
					}
				}

				// With rows present, sortRows returns the row to keep, which is scrolled into view
				// and reselected.
				if (this.outer.dataModel.getDataVector().size() != 0) {
					int row = this.outer.sortRows();
					Rectangle cellRect = this.outer.table.getCellRect(row, this.outer.table.getSelectedColumn(), true);
					this.outer.table.scrollRectToVisible(cellRect);
					this.outer.table.setRowSelectionInterval(row, row);
				}
			}

			this.mirrorItem.setState(this.toggleItem.getState());
		}
	}

	/**
	 * Runs queued on the event dispatch thread after a column is switched on; the new column
	 * reuses the panel's header renderer.
	 */
	@Override
	public void run() {
		int row = this.outer.table.getSelectedRow();
		TableColumn column = new TableColumn();
		column.setHeaderValue(this.headerName);
		column.setIdentifier(this.columnIdentifier);
		column.setHeaderRenderer(this.outer.cellRenderer);
		// Headers matching one of the seven translated keys get a light gray cell renderer; other
		// columns keep the table default.
		if (this.headerName
				.equals(ResourceStrings2.translate(menuLabels[5]))
				|| this.headerName.equals(
						ResourceStrings2.translate(menuLabels[7]))
				|| this.headerName.equals(
						ResourceStrings2.translate(menuLabels[6]))
				|| this.headerName
						.equals(ResourceStrings2.translate(menuLabels[2]))
				|| this.headerName.equals(
						ResourceStrings2.translate(menuLabels[8]))
				|| this.headerName
						.equals(ResourceStrings2.translate(menuLabels[3]))
				|| this.headerName.equals(
						ResourceStrings2.translate(menuLabels[4]))) {
			column.setCellRenderer(
					new ColoredCellRenderer2(this.outer, new Color(210, 210, 210)));
		}

		this.outer.table.getColumnModel().addColumn(column);
		this.outer.dataModel.reorderColumns();
		// Unlike removal, updateColumnValues runs after the column is added and the model
		// reordered.
		this.outer.updateColumnValues(true, column);
		if (this.outer.dataModel.getDataVector().size() != 0) {
			row = this.outer.sortRows();
			int selectedColumn = this.outer.table.getSelectedColumn();
			Rectangle cellRect = this.outer.table.getCellRect(row, selectedColumn, true);
			this.outer.table.scrollRectToVisible(cellRect);
			this.outer.table.setRowSelectionInterval(row, row);
		}

		// Clears the dirty mark set in actionPerformed before this task was queued.
		this.outer.dataContext.getParentPanel().clearDirty();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decode(char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = buffer;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 88;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 37;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}
}
