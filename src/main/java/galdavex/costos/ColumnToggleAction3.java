/*
 * Keeps one table column of a SupplierPanel in step with a pair of check-box menu items.
 * Unchecking removes the named column at once. Checking marks the panel dirty and defers the add
 * to run on the event queue, and run clears the mark when it is done. Both paths re-sort the rows
 * through sortAndFindSelection, then reselect and scroll to the returned row. Afterwards the
 * linked item copies the check item's state, and the column is found by matching its header value
 * to the check item's action command.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

/**
 * Shows or hides a table column when its menu item is toggled.
 */
class ColumnToggleAction3
        implements ActionListener, Runnable {

    public void actionPerformed(ActionEvent actionevent) {
        int j = SupplierPanel.unusedFlag;
        boolean flag = checkItem.getState();
        // The last visible column can't be hidden: the user is told so and both items are
        // re-checked, leaving the table untouched.
        if (!flag && owner.table.getColumnCount() == 1) {
            JOptionPane.showMessageDialog(owner.owner, ResourceStrings2.translate(encodedStrings[1]), ResourceStrings2.translate(encodedStrings[0]), JOptionPane.INFORMATION_MESSAGE);
            checkItem.setState(true);
            linkedItem.setState(true);
            return;
        }
        // Showing is deferred, and the dirty mark set here stays until run has finished adding the
        // column.
        if (flag) {
            owner.markDirty();
            SwingUtilities.invokeLater(this);
            if (j == 0) {
                linkedItem.setState(checkItem.getState());
                return;
            }
        }
        if (!flag) {
            int i = owner.table.getSelectedRow();
            // The sort column object is saved before the removal, because removing a column shifts
            // the positions of the columns after it.
            TableColumn tablecolumn = owner.table.getTableHeader().getColumnModel().getColumn(owner.sortColumnIndex);
            int k = -1;
            // Finds the column whose header equals columnName; with the flag at zero the loop
            // stops at the first match.
            for (int l = 0; l < owner.table.getColumnModel().getColumnCount(); l++) {
                if (columnName.equals(owner.table.getColumnModel().getColumn(l).getHeaderValue())) {
                    k = l;
                    if (j == 0) {
                        break;
                    }
                }
                if (j != 0) {
                    break;
                }
            }

            TableColumn tablecolumn1 = owner.table.getColumnModel().getColumn(k);
            // updateColumnData sees the column while it is still in the column model, just as run
            // calls it after the add.
            owner.updateColumnData(false, tablecolumn1);
            owner.table.getColumnModel().removeColumn(tablecolumn1);
            owner.tableModel.refreshColumns();
            sortIndex: {
                // If the sorted column itself was removed, the sort moves to whatever now sits at
                // position k, or to k-1 when the last column was removed; e.g. with A, B, C sorted
                // on C (2), removing C leaves 2 columns, so the index becomes 1.
                if (owner.sortColumnIndex == k) {
                    if (k == owner.table.getColumnModel().getColumnCount()) {
                        owner.sortColumnIndex = k - 1;
                        if (j == 0) {
                            break sortIndex;
                        }
                    }
                    owner.sortColumnIndex = k;
                    if (j != 0) {
                        owner.sortColumnIndex = owner.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
                    }
                } else {
                    // Otherwise the saved sort column is looked up again by identifier; e.g.
                    // sorted on C at index 2, removing A moves C to index 1.
                    owner.sortColumnIndex = owner.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
                }
            }
            // With no rows there is nothing to sort or select.
            if (owner.tableModel.getDataVector().size() != 0) {
                i = owner.sortAndFindSelection();
                Rectangle rectangle = owner.table.getCellRect(i, owner.table.getSelectedColumn(), true);
                owner.table.scrollRectToVisible(rectangle);
                owner.table.setRowSelectionInterval(i, i);
            }
        }
        linkedItem.setState(checkItem.getState());
    }

    /**
     * Builds a new column with the stored header text, identifier and the panel's header renderer
     * and appends it at the end of the column model. It then refreshes the model's columns before
     * updateColumnData, re-sorts and reselects rows, and clears the dirty mark set in
     * actionPerformed.
     */
    public void run() {
        owner.table.getSelectedRow();
        TableColumn tablecolumn = new TableColumn();
        tablecolumn.setHeaderValue(columnName);
        tablecolumn.setIdentifier(columnIdentifier);
        tablecolumn.setHeaderRenderer(owner.headerRenderer);
        owner.table.getColumnModel().addColumn(tablecolumn);
        owner.tableModel.refreshColumns();
        owner.updateColumnData(true, tablecolumn);
        if (owner.tableModel.getDataVector().size() != 0) {
            int i = owner.sortAndFindSelection();
            Rectangle rectangle = owner.table.getCellRect(i, owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(rectangle);
            owner.table.setRowSelectionInterval(i, i);
        }
        owner.clearDirty();
    }

    /**
     * The first item drives the action and its action command names the column; the second only
     * mirrors it. s becomes the identifier of a re-added column.
     */
    public ColumnToggleAction3(SupplierPanel supplierpanel, JCheckBoxMenuItem jcheckboxmenuitem, JCheckBoxMenuItem jcheckboxmenuitem1, String s) {
        owner = supplierpanel;
        columnName = null;
        columnIdentifier = null;
        checkItem = null;
        linkedItem = null;
        checkItem = jcheckboxmenuitem;
        linkedItem = jcheckboxmenuitem1;
        columnName = jcheckboxmenuitem.getActionCommand();
        columnIdentifier = s;
    }

    private String columnName;
    private String columnIdentifier;
    private JCheckBoxMenuItem checkItem;
    private JCheckBoxMenuItem linkedItem;
    final SupplierPanel owner;

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        int i;
        if (ac.length == 1) {
            i = ac[0] ^ '=';
            ac[0] = (char) i;
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five keys chosen by position modulo 5 and returns
     * the interned string; decodeChars first XORs a one-character input with a fixed value.
     */
    private static String decodeString(char[] ac) {
        int i = ac.length;
        for (int j = 0; j < (i = ac.length); j++) {
            int k;
            switch (j % 5) {
                default:
                    k = 61;
                    break;

                case 0: // '\0'
                    k = 84;
                    break;

                case 1: // '\001'
                    k = 24;
                    break;

                case 2: // '\002'
                    k = 69;
                    break;

                case 3: // '\003'
                    k = 106;
                    break;
            }
            ac[j] ^= k;
        }
        return (new String(ac)).intern();
    }

    /**
     * Dialog texts passed through ResourceStrings2.translate: index 1 is the message and index 0
     * the title shown when the last column would be hidden.
     */
    private static final String[] encodedStrings = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

}
