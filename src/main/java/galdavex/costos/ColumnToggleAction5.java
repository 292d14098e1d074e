/*
 * Shows or hides one column of a LaborTablePanel's table from a check box menu item, and keeps a
 * mirror item in the same state. Hiding runs at once in actionPerformed: it finds the column by
 * header text, removes it, resyncs the model's column indexes, adjusts the sort column index and
 * resorts. Showing marks the panel dirty and defers to run through SwingUtilities.invokeLater. run
 * appends a new column with the stored header and identifier, resorts, and clears the dirty mark.
 * Settings.total being nonzero changes how the column search and the sort index update proceed.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleAction5 implements ActionListener, Runnable
{
    protected JCheckBoxMenuItem checkBox = null;
    protected JCheckBoxMenuItem mirrorCheckBox = null;
    protected String headerName = null;
    protected String columnIdentifier = null;
    
    final LaborTablePanel nonFinal;
    
    /**
     * headerName comes from the check box's action command; it locates the column when hiding and
     * becomes the header when showing.
     */
    public ColumnToggleAction5(LaborTablePanel laborTablePanel, JCheckBoxMenuItem checkBox, JCheckBoxMenuItem mirrorCheckBox, String columnIdentifier)
    {
        nonFinal = laborTablePanel;
        this.checkBox = checkBox;
        this.mirrorCheckBox = mirrorCheckBox;
        this.headerName = checkBox.getActionCommand();
        this.columnIdentifier = columnIdentifier;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean conn = Settings.total != 0;
        boolean selected = this.checkBox.getState();

        // check to see if at least one
        // column is visible
        if(!selected && nonFinal.table.getColumnCount() == 1)
        {
            // the last column cannot be hidden
            JOptionPane.showMessageDialog(
                nonFinal.host,
                ResourceStrings2.translate(lookupStrings[1]),
                ResourceStrings2.translate(lookupStrings[0]),
                JOptionPane.INFORMATION_MESSAGE
            );
            // re-check the checkbox and leave
            this.checkBox.setState(true);
            this.mirrorCheckBox.setState(true);
            return;
        }
        // Adding is deferred to run on the event queue; markDirty here is paired with clearDirty
        // at the end of run.
        if(selected)
        {
        	
        	nonFinal.markDirty();
        	SwingUtilities.invokeLater(this);
        }        	            
        else if(!selected)
        {
            int selRow = nonFinal.table.getSelectedRow();
            // The current sort column is captured before removal, so its identifier can locate it
            // after positions shift.
            TableColumn targetColumnModel = nonFinal.table.getTableHeader().getColumnModel().getColumn(nonFinal.sortColumnIndex);
            int removedIndex = -1;
            // When conn is false, the loop scans until the header matches. When conn is true, it
            // examines only column 0 and then stops.
            for(int i = 0, len = nonFinal.table.getColumnModel().getColumnCount(); i < len; i++)
            {
                if (headerName.equals(nonFinal.table.getColumnModel().getColumn(i).getHeaderValue()))
                {
                    removedIndex = i;
                    if (!conn)
                        break;
                }
                if (!conn)
                    continue;
                break;
            }
            TableColumn currentColumn = nonFinal.table.getColumnModel().getColumn(removedIndex);
            // setColumnValues is given the column before it leaves the column model.
            nonFinal.setColumnValues(false, currentColumn);
            nonFinal.table.getColumnModel().removeColumn(currentColumn);
            nonFinal.tableModel.syncColumnIndexes();
            // If the removed column was the sort column, the sort moves to whichever column now
            // holds that position. For columns A, B, C sorted on C, removing C leaves two columns,
            // so the sort index becomes 1. Otherwise the old sort column is found again by
            // identifier: removing A while sorting on C moves the index from 2 to 1.
            sortIndexUpdate:
            if (nonFinal.sortColumnIndex == removedIndex)
            {
                if (removedIndex == nonFinal.table.getColumnModel().getColumnCount())
                {
                    nonFinal.sortColumnIndex = removedIndex - 1;
                    if (!conn)
                        break sortIndexUpdate;
                }
                nonFinal.sortColumnIndex = removedIndex;
                if (conn)
                {
                    int restoredColumnIndex = nonFinal.table.getTableHeader().getColumnModel().getColumnIndex(targetColumnModel.getIdentifier());
                    nonFinal.sortColumnIndex = restoredColumnIndex;
                }
            } else
            {
                int restoredColumnIndex = nonFinal.table.getTableHeader().getColumnModel().getColumnIndex(targetColumnModel.getIdentifier());
                nonFinal.sortColumnIndex = restoredColumnIndex;
            }
            // Resorting and reselection are skipped when the model has no rows.
            if(nonFinal.tableModel.getDataVector().size() != 0)
            {
                int newRow = nonFinal.sortRows();
                Rectangle rect = nonFinal.table.getCellRect(newRow, nonFinal.table.getSelectedColumn(), true);
                nonFinal.table.scrollRectToVisible(rect);
                nonFinal.table.setRowSelectionInterval(newRow, newRow);
            }
        }
        // Runs for both branches, so the mirror item always ends with the same state as the
        // clicked one.
        this.mirrorCheckBox.setState(this.checkBox.getState());
    }

    /**
     * Invoked later on the event thread. The new TableColumn is appended at the end of the column
     * model, and syncColumnIndexes runs before setColumnValues sees it.
     */
    public void run()
    {
        int selRow = nonFinal.table.getSelectedRow();
        TableColumn addColumn = new TableColumn();
        addColumn.setHeaderValue(headerName);
        addColumn.setIdentifier(columnIdentifier);
        addColumn.setHeaderRenderer(nonFinal.headerRenderer);
        nonFinal.table.getColumnModel().addColumn(addColumn);
        nonFinal.tableModel.syncColumnIndexes();
        nonFinal.setColumnValues(true, addColumn);
        if(nonFinal.tableModel.getDataVector().size() != 0)
        {
            int newRow = nonFinal.sortRows();
            Rectangle rect = nonFinal.table.getCellRect(newRow, nonFinal.table.getSelectedColumn(), true);
            nonFinal.table.scrollRectToVisible(rect);
            nonFinal.table.setRowSelectionInterval(newRow, newRow);
        }      
        nonFinal.clearDirty();
    }
    
    private static final String[] lookupStrings =
    {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };    

    /**
     * A one-character input gets an extra XOR here; longer input passes through unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x7e;
        return chars;
    }

    // reverses the position-dependent XOR of the embedded strings
    private static String decodeString(char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 126;
                    break;
            }
            // The key cycles every five positions, so characters 0 and 5 use the same key.
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
