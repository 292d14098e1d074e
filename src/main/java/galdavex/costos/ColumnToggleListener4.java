/*
 * Shows or hides one column of the consumable table when its check-box menu item is toggled, and
 * keeps a paired item in the same state. Hiding is done at once in actionPerformed: the column is
 * found by its header text and removed, then the panel's sortColumnIndex and selected row are
 * restored. Showing marks the panel dirty and hands the work to run on the event thread. run adds
 * a new TableColumn and clears the dirty mark when it finishes.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleListener4 implements ActionListener, Runnable {
    protected String headerName;
    protected String columnIdentifier;
    protected JCheckBoxMenuItem columnCheckItem;
    protected JCheckBoxMenuItem pairedCheckItem;
    final ConsumableTablePanel panel;

    private static final String[] strings;

    static {
        strings = (new String[] {
                xorString(xorChars("")), xorString(xorChars(""))
        });
    }

    /**
     * The header text is taken from the check item's action command. It must equal the column's
     * header value for hiding to find the column.
     */
    public ColumnToggleListener4(ConsumableTablePanel consumablePanel, JCheckBoxMenuItem checkItem, JCheckBoxMenuItem pairedItem, String identifier) {
        super();
        panel = consumablePanel;
        headerName = null;
        columnIdentifier = null;
        columnCheckItem = null;
        pairedCheckItem = null;
        columnCheckItem = checkItem;
        pairedCheckItem = pairedItem;
        headerName = checkItem.getActionCommand();
        columnIdentifier = identifier;
    }

    public void actionPerformed(ActionEvent actionevent) {
        int branch = OwnedDialogBase.exitCode;
        boolean flag = columnCheckItem.getState();
        // The last visible column cannot be hidden. Both items are checked again and a message is
        // shown instead.
        if (!flag && panel.table.getColumnCount() == 1) {
            JOptionPane.showMessageDialog(panel.owner, ResourceStrings2.translate(strings[1]), ResourceStrings2.translate(strings[0]), JOptionPane.INFORMATION_MESSAGE);
            columnCheckItem.setState(true);
            pairedCheckItem.setState(true);
            return;
        }
        // Showing is deferred with invokeLater, with this object as the Runnable. The dirty mark
        // stays set until run completes.
        if (flag) {
            panel.markDirty();
            SwingUtilities.invokeLater(this);
            if (branch == 0) {
                pairedCheckItem.setState(columnCheckItem.getState());
                return;
            }
        }
        if (!flag) {
            panel.table.getSelectedRow();
            // The column at sortColumnIndex is captured before anything is removed, so its new
            // position can be looked up afterward.
            TableColumn tablecolumn = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex);
            int columnIndex = -1;
            int columnCount = panel.table.getColumnModel().getColumnCount();
            // When exitCode is 0, the search stops at the first column whose header equals
            // headerName. If no header matches, columnIndex stays -1.
            for (int j = 0; j < columnCount; j++) {
                if (headerName.equals(panel.table.getColumnModel().getColumn(j).getHeaderValue())) {
                    columnIndex = j;
                    if (branch == 0) break;
                }
                if (branch != 0) break;
            }

            TableColumn tablecolumn1 = panel.table.getColumnModel().getColumn(columnIndex);
            // updateColumn is told the column is being hidden while the column is still in the
            // model.
            panel.updateColumn(false, tablecolumn1);
            panel.table.getColumnModel().removeColumn(tablecolumn1);
            panel.tableModel.reorderColumns();
            focusUpdate: {
                // If the removed column held sortColumnIndex, the index stays where it was unless
                // it now points past the end. For example, removing column 3 of 4 leaves 3
                // columns, so the index becomes 2. Otherwise the index is read again from the
                // saved column's identifier, which allows for the shift.
                if (panel.sortColumnIndex == columnIndex) {
                    if (columnIndex == panel.table.getColumnModel().getColumnCount()) {
                        panel.sortColumnIndex = columnIndex - 1;
                        if (branch == 0) break focusUpdate;
                    }
                    panel.sortColumnIndex = columnIndex;
                    if (branch == 0) break focusUpdate;
                }
                panel.sortColumnIndex = panel.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
            }
            // The sorted row is selected again and scrolled into view only when the model has
            // rows.
            if (panel.tableModel.getDataVector().size() != 0) {
                int row = panel.getSortedRowIndex();
                Rectangle rectangle1 = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
                panel.table.scrollRectToVisible(rectangle1);
                panel.table.setRowSelectionInterval(row, row);
            }
        }
        pairedCheckItem.setState(columnCheckItem.getState());

    }

    /**
     * Runs on the event thread after actionPerformed has returned. The new column is appended to
     * the column model, and reorderColumns runs before updateColumn is told the column is shown.
     */
    public void run() {
        panel.table.getSelectedRow();
        TableColumn tablecolumn = new TableColumn();
        tablecolumn.setHeaderValue(headerName);
        tablecolumn.setIdentifier(columnIdentifier);
        tablecolumn.setHeaderRenderer(panel.headerRenderer);
        panel.table.getColumnModel().addColumn(tablecolumn);
        panel.tableModel.reorderColumns();
        panel.updateColumn(true, tablecolumn);
        if (panel.tableModel.getDataVector().size() != 0) {
            int row = panel.getSortedRowIndex();
            Rectangle rectangle = panel.table.getCellRect(row, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rectangle);
            panel.table.setRowSelectionInterval(row, row);
        }
        panel.clearDirty();
    }

    /**
     * A one-character string gets an extra XOR with 0x19 before xorString runs.
     */
    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x19;
        return ac;
    }

    /**
     * Each character is XORed in place with a key chosen by its index mod 5: 0 uses 92, 1 uses 10,
     * 2 uses 42, 3 uses 127 and 4 uses 25. The result is interned.
     */
    private static String xorString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
            ac[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? ((j % 5) != 3) ? 25 : 127 : 42 : 10 : 92;

        return (new String(ac)).intern();
    }

}
