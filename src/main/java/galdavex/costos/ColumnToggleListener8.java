/*
 * Shows or hides one column of a SubcontractorPanel table when a check box menu item is toggled,
 * and keeps a second check box item in the same state. Hiding removes the column at once, corrects
 * the sort column index and resorts the rows. Showing marks the panel dirty and defers the rebuild
 * to run() through SwingUtilities.invokeLater; run() adds the column back, resorts and clears the
 * dirty mark. The column is matched by its header value, taken from the toggle item's action
 * command.
 */
package galdavex.costos;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class ColumnToggleListener8
    implements ActionListener, Runnable
{

    public ColumnToggleListener8(SubcontractorPanel subcontractorpanel, JCheckBoxMenuItem jcheckboxmenuitem, JCheckBoxMenuItem jcheckboxmenuitem1, String s)
    {
        panel = subcontractorpanel;
        headerValue = null;
        identifier = null;
        toggleItem = null;
        mirrorItem = null;
        toggleItem = jcheckboxmenuitem;
        mirrorItem = jcheckboxmenuitem1;
        headerValue = jcheckboxmenuitem.getActionCommand();
        identifier = s;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int _flag = OwnedDialogWithTitle.exitCode;
        int k = -1;
        boolean flag = toggleItem.getState();
        // Hiding the only remaining column is refused: a message is shown and both items are set
        // back to checked.
        if(!flag && panel.table.getColumnCount() == 1)
        {
            JOptionPane.showMessageDialog(panel.appContext, ResourceStrings2.translate(labels[1]), ResourceStrings2.translate(labels[0]), JOptionPane.INFORMATION_MESSAGE);
            toggleItem.setState(true);
            mirrorItem.setState(true);
            return;
        }
        if(flag)
        {
            panel.markDirty();
            // The column is added later on the event queue; the dirty mark set just before stays
            // until run() clears it.
            SwingUtilities.invokeLater(this);
            if(_flag == 0)
            {
                mirrorItem.setState(toggleItem.getState());
                return;
            }
        }
        if(!flag)
        {
            panel.table.getSelectedRow();
            // Captures the current sort column before removal, so its new position can be looked
            // up by identifier afterwards.
            TableColumn tablecolumn = panel.table.getTableHeader().getColumnModel().getColumn(panel.sortColumnIndex);
            int i = -1;
            int j1 = panel.table.getColumnModel().getColumnCount();
            // Finds the position of the column whose header equals headerValue; when the exit code
            // is 0, the search stops at the first match.
            for(int k1 = 0; k1 < j1; k1++)
            {
                String s2 = headerValue;
                Object s3 = panel.table.getColumnModel().getColumn(k1).getHeaderValue();
                if(s2.equals(s3))
                {
                    i = k1;
                    if(_flag == 0)
                        break;
                }
                if(_flag != 0)
                    break;
            }

            TableColumn tablecolumn1 = panel.table.getColumnModel().getColumn(i);
            panel.updateColumnValues(false, tablecolumn1);
            panel.table.getColumnModel().removeColumn(tablecolumn1);
            panel.tableModel.reorderColumns();
            int l1;
            // With exit code 0, a removed sort column leaves the index at i, which is now the
            // column that slid into that slot, or at i - 1 when i was the last slot. With five
            // columns and sort index 4 removed, the count drops to 4 and the index becomes 3.
            updateSortColumn:
            if(panel.sortColumnIndex == i)
            {
                if(i == panel.table.getColumnModel().getColumnCount())
                {
                    panel.sortColumnIndex = i - 1;
                    if(_flag == 0)
                        break updateSortColumn;
                }
                panel.sortColumnIndex = i;
                if(_flag != 0)
                {
                    l1 = panel.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
                    panel.sortColumnIndex = l1;
                }
            } else
            {
                // Removal can shift the sort column left, so its index is looked up again: sort
                // column 3 with column 1 removed becomes 2.
                l1 = panel.table.getTableHeader().getColumnModel().getColumnIndex(tablecolumn.getIdentifier());
                panel.sortColumnIndex = l1;
            }
            if(panel.tableModel.getDataVector().size() != 0)
            {
                // sortRows returns a row index, which is scrolled into view and selected.
                l1 = panel.sortRows();
                k = l1;
                Rectangle rectangle = panel.table.getCellRect(k, panel.table.getSelectedColumn(), true);
                panel.table.scrollRectToVisible(rectangle);
                panel.table.setRowSelectionInterval(k, k);
            }
        }
        mirrorItem.setState(toggleItem.getState());
        return;
    }

    public void run()
    {
        int i = panel.table.getSelectedRow();
        // Builds a new column from the stored header value and identifier, with the panel's shared
        // header renderer, and appends it to the column model before reorderColumns runs.
        TableColumn tablecolumn = new TableColumn();
        tablecolumn.setHeaderValue(headerValue);
        tablecolumn.setIdentifier(identifier);
        tablecolumn.setHeaderRenderer(panel.headerRenderer);
        panel.table.getColumnModel().addColumn(tablecolumn);
        panel.tableModel.reorderColumns();
        panel.updateColumnValues(true, tablecolumn);
        if(panel.tableModel.getDataVector().size() != 0)
        {
            int j = panel.sortRows();
            i = j;
            Rectangle rectangle = panel.table.getCellRect(i, panel.table.getSelectedColumn(), true);
            panel.table.scrollRectToVisible(rectangle);
            panel.table.setRowSelectionInterval(i, i);
        }
        panel.clearDirty();
    }

    protected String headerValue;
    protected String identifier;
    protected JCheckBoxMenuItem toggleItem;
    protected JCheckBoxMenuItem mirrorItem;

    final SubcontractorPanel panel;

    private static final String labels[] = {
        decryptString(splitChars("")), decryptString(splitChars(""))
    };

   /**
    * Returns the string's characters; a one-character string has that character XORed with 0x78
    * first.
    */
   private static char[] splitChars(String string) {
       char[] chars = string.toCharArray();

       if (chars.length == 1) {
           chars[0] = (char) (chars[0] ^ 0x78);
       }
       return chars;
   }

   /**
    * XORs each character in place with a mask chosen by its position modulo 5, so position 7 uses
    * mask 31, then returns the interned string.
    */
   private static String decryptString(char[] chars) {
       char maskChar;
       int len = chars.length;
       for (int i = 0; i < len; i++) { 
           switch (i % 5) {
           case 0:
               maskChar = 119; break;
           case 1:
               maskChar = 17; break;
           case 2:
               maskChar = 31; break;
           case 3:
               maskChar = 50; break;
           case 4:
           default:
               maskChar = 120; break;
           }
           chars[i] = (char) (chars[i] ^ maskChar);
       }
       return new String(chars).intern();
   }
}
