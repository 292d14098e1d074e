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
	final BoqSubcontractorPanel this$0;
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
		this.this$0 = panel;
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
		if (!selected && this.this$0.table.getColumnCount() == 1) {
			JOptionPane.showMessageDialog(this.this$0.owner,
					ResourceStrings2.translate(menuLabels[1]), ResourceStrings2.translate(menuLabels[0]), 1);
			this.toggleItem.setState(true);
			this.mirrorItem.setState(true);
		} else {
			if (selected) {
				this.this$0.dataContext.getParentPanel().markDirty();
				SwingUtilities.invokeLater(this);
				if (guard == 0) {
					this.mirrorItem.setState(this.toggleItem.getState());
					return;
				}
			}

			if (!selected) {
				this.this$0.table.getSelectedRow();
				TableColumnModel headerColumns = this.this$0.table.getTableHeader().getColumnModel();
				TableColumn selectedTableColumn = headerColumns.getColumn(this.this$0.selectedColumn);
				columnIndex = -1;
				int index = 0;
				findColumn: {
					while (index < this.this$0.table.getColumnModel().getColumnCount()) {
						if (this.headerName
								.equals(this.this$0.table.getColumnModel().getColumn(index).getHeaderValue())) {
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

				TableColumn removedColumn = this.this$0.table.getColumnModel().getColumn(columnIndex);
				this.this$0.updateColumnValues(false, removedColumn);
				this.this$0.table.getColumnModel().removeColumn(removedColumn);
				this.this$0.dataModel.reorderColumns();
				updateSelection: {
					if (this.this$0.selectedColumn == columnIndex) {
						if (columnIndex == this.this$0.table.getColumnModel().getColumnCount()) {
							this.this$0.selectedColumn = columnIndex - 1;
							if (guard == 0) {
								break updateSelection;
							}
						}

						this.this$0.selectedColumn = columnIndex;
						if (guard != 0) {
							headerColumns = this.this$0.table.getTableHeader().getColumnModel();
							this.this$0.selectedColumn = headerColumns.getColumnIndex(selectedTableColumn.getIdentifier());
						}
					} else {
						headerColumns = this.this$0.table.getTableHeader().getColumnModel();
						this.this$0.selectedColumn = headerColumns.getColumnIndex(selectedTableColumn.getIdentifier());
					}
				}

				if (this.this$0.dataModel.getDataVector().size() != 0) {
					int row = this.this$0.sortRows();
					Rectangle cellRect = this.this$0.table.getCellRect(row, this.this$0.table.getSelectedColumn(), true);
					this.this$0.table.scrollRectToVisible(cellRect);
					this.this$0.table.setRowSelectionInterval(row, row);
				}
			}

			this.mirrorItem.setState(this.toggleItem.getState());
		}
	}

	@Override
	public void run() {
		int row = this.this$0.table.getSelectedRow();
		TableColumn column = new TableColumn();
		column.setHeaderValue(this.headerName);
		column.setIdentifier(this.columnIdentifier);
		column.setHeaderRenderer(this.this$0.cellRenderer);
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
					new ColoredCellRenderer2(this.this$0, new Color(210, 210, 210)));
		}

		this.this$0.table.getColumnModel().addColumn(column);
		this.this$0.dataModel.reorderColumns();
		this.this$0.updateColumnValues(true, column);
		if (this.this$0.dataModel.getDataVector().size() != 0) {
			row = this.this$0.sortRows();
			int selectedColumn = this.this$0.table.getSelectedColumn();
			Rectangle cellRect = this.this$0.table.getCellRect(row, selectedColumn, true);
			this.this$0.table.scrollRectToVisible(cellRect);
			this.this$0.table.setRowSelectionInterval(row, row);
		}

		this.this$0.dataContext.getParentPanel().clearDirty();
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
