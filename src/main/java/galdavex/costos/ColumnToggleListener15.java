/*
 * Action listener for a column check-box item on an AssemblyLaborPanel table, kept in step with a
 * paired item in another menu. Unchecking removes the matching column, unless it is the last one,
 * then renumbers model indexes, recomputes the sort column and re-sorts. Checking marks the parent
 * panel dirty and defers to run on the Swing event thread, which adds a new column, re-sorts and
 * then clears that dirty mark. On the remove and add paths the paired item ends with the clicked
 * item's state.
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

class ColumnToggleListener15  implements ActionListener, Runnable {
	/**
	 * Taken from the item's action command at construction and compared with header values, so it
	 * has to equal the column's header text.
	 */
	private String actionCommand;

	/**
	 * Identifier given to any column this listener adds in run.
	 */
	private String columnId;

	private JCheckBoxMenuItem showItem;

	private JCheckBoxMenuItem pairedItem;

	
	final AssemblyLaborPanel panel;

	/**
	 * Entries 0 and 1 are the message and title of the last-column dialog; entries 2 to 5, once
	 * translated, are the header texts that get a grey highlight renderer.
	 */
	private final static String[] labels = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
		};

public ColumnToggleListener15(AssemblyLaborPanel panel, JCheckBoxMenuItem cbi, JCheckBoxMenuItem cbi2, String cIdentifier) {
			super();
			this.panel = panel;
			actionCommand = null;

			columnId = null;
			showItem = null;
			pairedItem = null;
			showItem = cbi;
			pairedItem = cbi2;
			actionCommand = cbi.getActionCommand();
			columnId = cIdentifier;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// A check-box menu item has already toggled its state when it fires, so false here
			// means the user is hiding the column.
			boolean state = showItem.getState();
				
				if (!state) {
					// The last visible column cannot be hidden.
					if(panel.table.getColumnCount() == 1) {
						JOptionPane.showMessageDialog(panel.owner, 
								ResourceStrings2.translate(labels[0]),
								ResourceStrings2.translate(labels[1]), 
								JOptionPane.INFORMATION_MESSAGE);
						// Both items are restored because the click already unchecked the one that
						// fired.
						showItem.setState(true);
						pairedItem.setState(true);
						return;
					}
				}
				if (state) {
					// The dirty mark set here is cleared at the end of run once the column is
					// back.
					panel.context.getParentPanel().markDirty();
			    	SwingUtilities.invokeLater(this);
				}
				
						if (!state) {
								panel.table.getSelectedRow();
								
								// Captured before removal so its new view index can be found by
								// identifier afterwards.
								TableColumn sortedColumn = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumn);
								int i = -1 ;
								int countCol =panel.table.getColumnModel().getColumnCount();
								// Finds the view index of the column whose header text equals the
								// action command.
								for (int j = 0; j < countCol; j ++) {
									if (actionCommand.equals(panel.table.getColumnModel().getColumn(j).getHeaderValue())) {
										i = j;
										break;								
									}
								}
								
								TableColumn nameColumn = panel.table.getColumnModel().getColumn(i);
								// reloadColumn is called with false while the column is still in
								// the column model; run calls it with true after adding a column.
								panel.reloadColumn(false, nameColumn); 
								panel.table.getColumnModel().removeColumn(nameColumn);
								panel.tableModel.syncColumnIndexes();
								// Example: with four columns and the sort on index 3, removing
								// index 3 leaves a count of 3, so the sort moves to 2; if the sort
								// and the removed column are both index 1, the sort stays at 1, on
								// the column that slid into that place.
								if (i == panel.sortColumn) {
									if (i == (panel.table.getColumnModel().getColumnCount()) ) {
										panel.sortColumn = i - 1;
									}
									else 
										panel.sortColumn = i;
								}
								else {
									// Otherwise the old sort column is found again by identifier,
									// because its view index drops by one if it sat to the right
									// of the removed column.
									int pColumnIndex = 
										panel.table.
											getTableHeader().getColumnModel().
											getColumnIndex(sortedColumn.getIdentifier());
									panel.sortColumn = pColumnIndex;
								}
								
								// Sorting and row selection are skipped when the model has no
								// rows.
								if (this.panel.tableModel.getDataVector().size() != 0) {
									int row0 = panel.sortRows();
									Rectangle cellRect = this.panel.table.getCellRect(row0, this.panel.table.getSelectedColumn(), true);
									this.panel.table.scrollRectToVisible(cellRect);
									this.panel.table.setRowSelectionInterval(row0, row0);
								}
						}
				
				// Copies the final state onto the paired item in the other menu.
				pairedItem.setState(showItem.getState());
				
		}

		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			panel.table.getSelectedRow();
			
			// A new TableColumn starts with model index 0, and syncColumnIndexes gives it its real
			// index once it is in the column model.
			TableColumn newColumn = new TableColumn();
			
			newColumn.setHeaderValue(actionCommand);
			newColumn.setIdentifier(columnId);
			newColumn.setHeaderRenderer(panel.headerRenderer);
			// The header text is compared with translated labels 2 to 5 to decide whether the
			// column gets the grey renderer.
			if (actionCommand.equals(ResourceStrings2.translate(labels[2])) ||
					actionCommand.equals(ResourceStrings2.translate(labels[3])) ||
					actionCommand.equals(ResourceStrings2.translate(labels[4])) ||
					actionCommand.equals(ResourceStrings2.translate(labels[5]))){
				newColumn.setCellRenderer(new HighlightCellRenderer(panel, new Color(210, 210, 210)));
				}
			
		
			// addColumn appends the column at the right edge of the view.
			panel.table.getColumnModel().addColumn(newColumn);
		    panel.tableModel.syncColumnIndexes();
		    panel.reloadColumn(true,newColumn);
		    if (panel.tableModel.getDataVector().size() != 0) {
				int row1 = panel.sortRows();
			    Rectangle cellRect = panel.table.getCellRect(row1, panel.table.getSelectedColumn(), true);
		    	panel.table.scrollRectToVisible(cellRect);
		        panel.table.setRowSelectionInterval(row1, row1);
		    }
			
		    panel.context.getParentPanel().clearDirty();
		}

    // Strings are stored masked and unmasked when the class is loaded.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string gets this extra XOR before decodeString applies the position
        // keys.
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // Keys repeat every five characters, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	}
