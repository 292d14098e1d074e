/*
 * Shows or hides one table column, chosen by its header text, when a check box menu item is
 * toggled, and keeps a second item's check state equal to the first. Hiding removes the column at
 * once, refuses to remove the last column, re-derives the sort column index and re-sorts. Showing
 * marks the parent panel dirty and queues this object on the event dispatch thread. Its run method
 * then builds and adds the column, re-sorts and clears the dirty mark. Both paths report the
 * column change to the collection through updateColumn.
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

/**
 * Shows or hides a table column when one of a pair of linked check box menu items is toggled.
 * Adding a column is done later on the event dispatch thread.
 */
class ColumnToggleListener10 implements ActionListener, Runnable
{
    /**
     * Taken from the source item's action command; it is the header text matched when hiding and
     * the header value given to a newly added column.
     */
    private String actionCommand;
    /**
     * Identifier given to the column that run creates.
     */
    private String columnIdentifier;

    /**
     * The item whose state decides the action; its state is copied onto mirrorItem after each
     * toggle.
     */
    private JCheckBoxMenuItem toggleItem;
    private JCheckBoxMenuItem mirrorItem;
    final AssemblyCollection collection;

    public ColumnToggleListener10(AssemblyCollection assemblyCollection, JCheckBoxMenuItem source, JCheckBoxMenuItem mirror, String identifier)
    {
        this.collection = assemblyCollection;
        actionCommand = null;
        columnIdentifier = null;
        toggleItem = null;
        mirrorItem = null;

        // The fields are cleared and then set from the arguments, so all four come only from this
        // constructor.
        toggleItem = source;
        mirrorItem = mirror;
        actionCommand = source.getActionCommand();
        columnIdentifier = identifier;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int j = AssemblyCollection.controlFlag;
        // The item has already changed state when the event arrives, so true means the user asked
        // to show the column.
        boolean isTurningOn = toggleItem.getState();

        if (isTurningOn == false)
        {
            // the last remaining column cannot be hidden
            if (collection.table.getColumnCount() == 1)
            {
                // A table must keep at least one column, so the dialog is shown and both items are
                // checked again, undoing the toggle.
                JOptionPane.showMessageDialog(collection.context, ResourceStrings2.translate(encodedStrings[0]), ResourceStrings2.translate(encodedStrings[1]), JOptionPane.INFORMATION_MESSAGE);
                toggleItem.setState(true);
                mirrorItem.setState(true);
                return;
            }
        }
        
        if (isTurningOn)
        {
            // The dirty mark set here stays until the end of run, so it covers the time between
            // this event and the column actually being added.
            collection.dbManager.getParentPanel().markDirty();

            // The add is deferred: run executes later on the event dispatch thread, after this
            // handler returns.
            SwingUtilities.invokeLater(this);
            if (j != 0)
            {   
            }
            else
            {
                // When controlFlag is zero the show path ends here. Otherwise it falls through,
                // skips the removal block and copies the state at the end.
                mirrorItem.setState(toggleItem.getState());

                return;
            }
        }
        if (isTurningOn == false)
        {
            collection.table.getSelectedRow();
            // The current sort column is captured before the removal so its new position can be
            // found by identifier afterwards.
            TableColumn selectedColumn = collection.table.getTableHeader().getColumnModel().getColumn(collection.sortIndex);
            int i = 0;

            int colNum = -1;
            // Searches the column model for the column whose header equals actionCommand. With
            // controlFlag zero it stops at the first match; otherwise the loop ends after checking
            // index 0.
            while (i < collection.table.getColumnModel().getColumnCount())
            {
                if (actionCommand.equals(collection.table.getColumnModel().getColumn(i).getHeaderValue()))
                {
                    colNum = i;
                    if (j != 0)
                    {
                    }
                    else
                    {
                        break;
                    }
                }
                i = i + 1;
                if (j != 0)
                {
                    break;
                }
            }
            
            TableColumn removedColumn = collection.table.getColumnModel().getColumn(colNum);

            // The collection is told about the column while it is still in the model; the column
            // is then removed and the model's column order synced.
            collection.updateColumn(false, removedColumn);
            collection.table.getColumnModel().removeColumn(removedColumn);
            collection.tableModel.syncColumnOrder();
            
            // Column indexes after the removed one shift left by one, so the sort index is
            // recomputed. If the sort column itself was removed, the column that moved into its
            // place takes over. If it was the last one, the new last column takes over: with 4
            // columns and sorting on index 3, removing index 3 leaves 3 columns, so sortIndex
            // becomes 2.
            if (collection.sortIndex == colNum)
            {
                if (colNum == collection.table.getColumnModel().getColumnCount())
                {
                    collection.sortIndex = colNum -1; 
                    if (j != 0)
                    {
                        collection.sortIndex = colNum;
                        collection.sortIndex = collection.table.getTableHeader().getColumnModel().getColumnIndex(selectedColumn.getIdentifier());
                    }
                } else
                {
                    collection.sortIndex = colNum;
                    if (j == 0)
                    {
                    }
                    else
                    {
                        collection.sortIndex = collection.table.getTableHeader().getColumnModel().getColumnIndex(selectedColumn.getIdentifier());
                    }
                }
            }
            else
            {
                // The sort column survived, so its new index is looked up by identifier. For
                // example, sort index 3 becomes 2 after column 1 is removed.
                collection.sortIndex = collection.table.getTableHeader().getColumnModel().getColumnIndex(selectedColumn.getIdentifier());
            }

            // Re-sorting is skipped on an empty table. Otherwise the row index returned by
            // sortRows is scrolled into view and selected.
            if (collection.tableModel.getDataVector().size() != 0)
            {
                i = collection.sortRows();
                
                Rectangle r = collection.table.getCellRect(i, collection.table.getSelectedColumn(), true);
                collection.table.scrollRectToVisible(r);
                collection.table.setRowSelectionInterval(i, i);
            }
        }

        mirrorItem.setState(toggleItem.getState());
    }


    @Override
    public void run()
    {
        // The value read here is replaced by the result of sortRows before it is used, and only
        // when the table has rows.
        int tableCol = collection.table.getSelectedRow();
        TableColumn tableColumn = new TableColumn();
        tableColumn.setHeaderValue(actionCommand);
        tableColumn.setIdentifier(columnIdentifier);
        tableColumn.setHeaderRenderer(collection.renderer);
        // Columns whose header matches one of these seven translated labels get a light gray cell
        // renderer. All other columns keep the table's default renderer.
        if ((actionCommand.equals(ResourceStrings2.translate(encodedStrings[8])) || actionCommand.equals(ResourceStrings2.translate(encodedStrings[4])) || actionCommand.equals(ResourceStrings2.translate(encodedStrings[3])) || actionCommand.equals(ResourceStrings2.translate(encodedStrings[2])) || actionCommand.equals(ResourceStrings2.translate(encodedStrings[7])) || actionCommand.equals(ResourceStrings2.translate(encodedStrings[5])) || actionCommand.equals(ResourceStrings2.translate(encodedStrings[6]))))
        {
            tableColumn.setCellRenderer(new ColoredCellRenderer7(collection, new Color(210, 210, 210)));
        }
        // The order is the reverse of removal: the column is added and the order synced first, and
        // only then is the collection notified.
        collection.table.getColumnModel().addColumn(tableColumn);
        collection.tableModel.syncColumnOrder();
        collection.updateColumn(true, tableColumn);

        if (collection.tableModel.getDataVector().size() != 0)
        {
            tableCol = collection.sortRows();
            Rectangle rect = collection.table.getCellRect(tableCol, collection.table.getSelectedColumn(), true);
            collection.table.scrollRectToVisible(rect);
            collection.table.setRowSelectionInterval(tableCol, tableCol);
        }

        // Ends the dirty period started in actionPerformed when this add was queued.
        collection.dbManager.getParentPanel().clearDirty();
    }

    /**
     * A one-character input also has its single char XORed with a fixed key before decode runs.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) { chars[0] = (char)(chars[0] ^ 0x38); }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys, picked by its position modulo 5, and
     * returns the interned string.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ switch (i % 5) {
                case 0 -> 0x06;
                case 1 -> 0x5C;
                case 2 -> 0x30;
                case 3 -> 0x32;
                default -> 0x38;
            });
        }
        return (new String(chars)).intern();
    }

    /**
     * Built once when the class loads; indexes 0 and 1 are the message and title of the dialog,
     * and 2 to 8 are the headers that get the gray renderer.
     */
    private static final String[] encodedStrings = {
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };
}
