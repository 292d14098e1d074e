/*
 * Shows or hides one column of an AssemblySubcontractorPanel table from a checkbox menu item,
 * keeping a paired checkbox in step. Unchecking removes the column whose header equals the item's
 * action command at once, then recomputes the sort column and re-sorts. Checking marks the parent
 * panel dirty and posts this object to SwingUtilities.invokeLater, so run() later builds and
 * appends the column on the event thread and clears the dirty mark. Both paths work through the
 * owner's table, model and sortColumn, calling updateColumnValues, reorderColumns and sortRows.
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

class ColumnToggleListener9 implements ActionListener, Runnable {
    private String actionCommand;
    private String columnIdentifier;
    private JCheckBoxMenuItem checkItem;
    private JCheckBoxMenuItem pairedItem;
    final AssemblySubcontractorPanel owner;
    /**
     * Labels passed through ResourceStrings2.translate: entries 0 and 1 are the dialog message and
     * title, and entries 2 to 5 are the headers that get the gray renderer.
     */
    private static final String[] encodedStrings;
    
    public ColumnToggleListener9(final AssemblySubcontractorPanel owner, final JCheckBoxMenuItem checkItem, final JCheckBoxMenuItem pairedItem, final String columnIdentifier) {
        this.owner = owner;
        this.actionCommand = null;
        this.columnIdentifier = null;
        this.checkItem = null;
        this.pairedItem = null;
        this.checkItem = checkItem;
        this.pairedItem = pairedItem;
        this.actionCommand = checkItem.getActionCommand();
        this.columnIdentifier = columnIdentifier;
    }
    
    public void actionPerformed(final ActionEvent e) {
        final boolean b = AssemblySubcontractorPanel.debugFlag;
        final boolean state = this.checkItem.getState();
        // Refuses to hide the only remaining column. Swing has already cleared checkItem before
        // this listener runs, so both checkboxes are set back to checked after the dialog.
        if (!state && this.owner.table.getColumnCount() == 1) {
            JOptionPane.showMessageDialog(this.owner.app, ResourceStrings2.translate(ColumnToggleListener9.encodedStrings[0]), ResourceStrings2.translate(ColumnToggleListener9.encodedStrings[1]), JOptionPane.INFORMATION_MESSAGE);
            this.checkItem.setState(true);
            this.pairedItem.setState(true);
        }
        else {
            if (state) {
                this.owner.context.getParentPanel().markDirty();
                // Column creation happens later in run(), after this handler returns. With
                // debugFlag off, the handler then only syncs the paired item and exits.
                SwingUtilities.invokeLater(this);
                if (!b) {
                    this.pairedItem.setState(this.checkItem.getState());
                    return;
                }
            }
            if (!state) {
                this.owner.table.getSelectedRow();
                // The sorted column is captured before removal, so its new index can be found by
                // identifier once indices shift.
                final TableColumn tableColumn = this.owner.table.getTableHeader().getColumnModel().getColumn(this.owner.sortColumn);
                int n = -1;
                // Finds the first view index whose header equals the action command. n stays -1 if
                // nothing matches, so such a column must be present.
                for (int i = 0; i < this.owner.table.getColumnModel().getColumnCount(); ++i) {
                    if (this.actionCommand.equals(this.owner.table.getColumnModel().getColumn(i).getHeaderValue())) {
                        n = i;
                        if (!b) {
                            break;
                        }
                    }
                    if (b) {
                        break;
                    }
                }
                final javax.swing.table.TableColumn column = this.owner.table.getColumnModel().getColumn(n);
                // Values are updated with false while the column is still in the model.
                this.owner.updateColumnValues(false, column);
                this.owner.table.getColumnModel().removeColumn(column);
                this.owner.model.reorderColumns();
                updateSort: {
                    // Example with columns A,B,C,D. Sorted on D (3), removing D leaves 3 columns,
                    // so sortColumn becomes 2. Sorted on B, removing B keeps 1, which is now C.
                    // Sorted on C, removing B finds C by identifier at 1.
                    if (this.owner.sortColumn == n) {
                        if (n == this.owner.table.getColumnModel().getColumnCount()) {
                            this.owner.sortColumn = n - 1;
                            if (!b) {
                                break updateSort;
                            }
                        }
                        this.owner.sortColumn = n;
                        if (b) {
                            this.owner.sortColumn = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(tableColumn.getIdentifier());
                        }
                    }
                    else {
                        this.owner.sortColumn = this.owner.table.getTableHeader().getColumnModel().getColumnIndex(tableColumn.getIdentifier());
                    }
                }
                // Skipped for an empty model. Otherwise the row index returned by sortRows is
                // scrolled into view and selected.
                if (this.owner.model.getDataVector().size() != 0) {
                    final int sortRows = this.owner.sortRows();
                    final Rectangle cellRect = this.owner.table.getCellRect(sortRows, this.owner.table.getSelectedColumn(), true);
                    this.owner.table.scrollRectToVisible(cellRect);
                    this.owner.table.setRowSelectionInterval(sortRows, sortRows);
                }
            }
            this.pairedItem.setState(this.checkItem.getState());
        }
    }
    
    public void run() {
        this.owner.table.getSelectedRow();
        final javax.swing.table.TableColumn tableColumn = new javax.swing.table.TableColumn();
        tableColumn.setHeaderValue(this.actionCommand);
        tableColumn.setIdentifier(this.columnIdentifier);
        tableColumn.setHeaderRenderer(this.owner.headerRenderer);
        // Columns whose header matches any of four translated labels get a ColoredCellRenderer10
        // built with color (210, 210, 210).
        if (this.actionCommand.equals(ResourceStrings2.translate(ColumnToggleListener9.encodedStrings[2])) || this.actionCommand.equals(ResourceStrings2.translate(ColumnToggleListener9.encodedStrings[4])) || this.actionCommand.equals(ResourceStrings2.translate(ColumnToggleListener9.encodedStrings[3])) || this.actionCommand.equals(ResourceStrings2.translate(ColumnToggleListener9.encodedStrings[5]))) {
            tableColumn.setCellRenderer(new ColoredCellRenderer10(this.owner, new Color(210, 210, 210)));
        }
        this.owner.table.getColumnModel().addColumn(tableColumn);
        this.owner.model.reorderColumns();
        // Unlike removal, values are updated only after the column is added and the model
        // reordered.
        this.owner.updateColumnValues(true, tableColumn);
        if (this.owner.model.getDataVector().size() != 0) {
            final int sortRows = this.owner.sortRows();
            final Rectangle cellRect = this.owner.table.getCellRect(sortRows, this.owner.table.getSelectedColumn(), true);
            this.owner.table.scrollRectToVisible(cellRect);
            this.owner.table.setRowSelectionInterval(sortRows, sortRows);
        }
        // Clears the dirty mark set in actionPerformed before this task was posted.
        this.owner.context.getParentPanel().clearDirty();
    }
    
    /**
     * A one-character string has its char XORed with 'c' before decodeString. Longer or empty
     * strings pass through unchanged.
     */
    private static char[] encodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'c';
        }
        return charArray;
    }
    
    // Reverses the XOR scrambling of the string constants.
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            final int key;
            // The key repeats every five positions, so indices 0 and 5 both use 92. The result is
            // interned.
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 99;
                    break;
            }
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char) key;
        }
        return new String(array).intern();
    }
    
    static {
        encodedStrings = new String[] {
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars("")),
                decodeString(encodeChars(""))
        };
    }
}
