/*
 * Keeps one ColorPanel table column in step with a pair of twin check-box menu items.
 * actionPerformed reads the clicked item's state after the click. Unchecking the only remaining
 * column is refused with a message dialog and both items are re-checked. Unchecking any other
 * column removes it, recomputes owner.sortColumn and resorts. Checking marks the parent panel
 * dirty and queues run on the event thread, which builds the new column, adds it, resorts and
 * clears the dirty mark. Except after a refusal, the twin item then copies the clicked item's
 * state so both menus agree.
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
 * Listen for clicking on pop-up/drop-down elements.
 * Repaint table and synchronize menu items as each is clicked.
 */
class ColumnToggleListener7 implements ActionListener, Runnable
{
   /**
    * Holds the menu item's action command, which is matched against header values when removing a
    * column and becomes the header value when adding one.
    */
   private String    actionCommand = null;
   /**
    * The field name given at construction, used as the identifier of a column built by run.
    */
   private String    columnId = null;
   private JCheckBoxMenuItem menuItem = null;
   private JCheckBoxMenuItem mirrorItem = null;
   final ColorPanel owner;


   public ColumnToggleListener7(
         ColorPanel owningWindow,
         JCheckBoxMenuItem checkBoxMenuItem,
         JCheckBoxMenuItem mirrorCheckBoxMenuItem,
         String columnLabel)
   {
      owner = owningWindow;
      actionCommand = null;
      columnId = null;
      menuItem = null;
      mirrorItem = null;
      menuItem = checkBoxMenuItem;
      mirrorItem = mirrorCheckBoxMenuItem;
      // determine the name of the column to be removed/added to table
      actionCommand = menuItem.getActionCommand();
      columnId = columnLabel;
   }

   // add/remove column based on selection condition
   // sync to any instances in other pop-up/drop-down menus
   @Override
   public void actionPerformed(ActionEvent event)
   {
      int dummy = ColorPanel.dummyFlag;
      // Because getState is read after the click, false means the user has just unchecked the
      // item.
      boolean selected = menuItem.getState(); // check status of item *after* clicking
      // At least one column must stay visible, so unchecking the last one is refused.
      if (!selected && owner.table.getColumnCount() == 1)
      {
         JOptionPane.showMessageDialog(owner.app,
               ResourceStrings2.translate(labels[0x5]),
               ResourceStrings2.translate(labels[0x4]),
               JOptionPane.INFORMATION_MESSAGE);
         // The click already cleared the clicked item, so both copies are re-checked to match the
         // column that stays.
         menuItem.setState(true);
         mirrorItem.setState(true);
         return;
      }
      else if (selected)
      {
         // The panel stays dirty from here until run finishes adding the column, which happens
         // after this handler returns.
         owner.user.getParentPanel().markDirty();
         SwingUtilities.invokeLater(this);
         if (0 == dummy)
         {
            mirrorItem.setState(menuItem.getState());
            return;
         }
      }
      if (!selected)
      // if here, column needs removal based on selection
      {
         owner.table.getSelectedRow();
         // The sort column object is captured before removal so its new position can be found by
         // identifier once the remaining columns shift.
         TableColumn sortColumn = ((owner.table.getTableHeader())
               .getColumnModel()).getColumn(owner.sortColumn);
         int column = -1;
         int count = owner.table.getColumnModel().getColumnCount();
         for (int j = 0; j < count; j++)
         {
            if (actionCommand.equals(owner.table.getColumnModel().getColumn(j)
                  .getHeaderValue()))
            {
               column = j;
               if (0 == dummy)
                  break;
            }
            if (!(0 == dummy))
               break;
         }
         // The column whose header equals the item's command is removed; the owner is told before
         // the column model drops it, and reorderColumns runs afterwards.
         TableColumn tc = owner.table.getColumnModel().getColumn(column);
         // remove column from table
         owner.addOrRemoveColumn(false, tc);
         owner.table.getColumnModel().removeColumn(tc);
         owner.tableModel.reorderColumns();
         // restore previously selected column index
         // in case the column being removed preceeded the actively sorted column
         if (owner.sortColumn == column)
         {
            if (column == owner.table.getColumnModel().getColumnCount())
            {
               // The removed sort column was the last one, so sorting moves to the new last
               // column; for example, removing index 4 of 5 leaves 4 columns and sortColumn 3.
               owner.sortColumn = column - 1;
               if (!(0 == dummy))
               {
                  owner.sortColumn = column;
                  int col = (((owner.table.getTableHeader()).getColumnModel())
                        .getColumnIndex(sortColumn.getIdentifier()));
                  owner.sortColumn = col;
               }
            }
            else
            {
               // The column that slid into the removed position becomes the sort column, keeping
               // the same index.
               owner.sortColumn = column;
               if (!(0 == dummy))
               {
                  int col = (((owner.table.getTableHeader()).getColumnModel())
                        .getColumnIndex(sortColumn.getIdentifier()));
                  owner.sortColumn = col;
               } /* end if(!(0 == dummy)) */
            }
         }
         else
         {
            // The sort column survived, so its index is looked up again by identifier; sorting by
            // index 3 while index 1 is removed gives index 2.
            int col = (((owner.table.getTableHeader())
               .getColumnModel()).getColumnIndex(sortColumn.getIdentifier()));
            owner.sortColumn = col;
         }
         // Resorting and reselecting only happen when the model holds rows; the row returned by
         // sortRows is scrolled into view and selected.
         if (owner.tableModel.getDataVector().size() != 0)
         {
            int row = owner.sortRows();
            Rectangle r = owner.table.getCellRect(row,
                  owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(r);
            owner.table.setRowSelectionInterval(row, row);
         }
      }        // end if (!selected)
      // Copies the clicked item's final state to the twin so the popup and the menu show the same
      // check mark.
      mirrorItem.setState(menuItem.getState());
   }   // end actionPerformed()

   @Override
   public void run()
   {
      owner.table.getSelectedRow();
      // Builds the added column with the menu label as its header value, the field name as its
      // identifier and the panel's shared header renderer.
      TableColumn testColumn = new TableColumn();
      testColumn.setHeaderValue(actionCommand);
      testColumn.setIdentifier(columnId);
      testColumn.setHeaderRenderer(owner.headerRenderer);
      // set cell renderers for appropriate columns
      if (actionCommand.equals(ResourceStrings2.translate(labels[0x02]))
            || actionCommand.equals(
                  ResourceStrings2.translate(labels[0x1]))
            || actionCommand.equals(
                  ResourceStrings2.translate(labels[0x0]))
            || actionCommand.equals(
                  ResourceStrings2.translate(labels[0x3])))
         testColumn.setCellRenderer(new BlueHighlightRenderer(owner, new Color(210,210,210)));
      // The column is added to the model and reordered before the owner is notified, the reverse
      // of the removal path, where the owner is notified first.
      owner.table.getColumnModel().addColumn(testColumn);
      owner.tableModel.reorderColumns();
      owner.addOrRemoveColumn(true, testColumn);
      if (owner.tableModel.getDataVector().size() != 0)
      {
         // resort, then select and scroll to the returned row
         int row = owner.sortRows();
         Rectangle r = owner.table.getCellRect(row,
               owner.table.getSelectedColumn(), true);
         owner.table.scrollRectToVisible(r);
         owner.table.setRowSelectionInterval(row, row);
      }
      // Ends the dirty period that actionPerformed began with markDirty.
      owner.user.getParentPanel().clearDirty();
   }  // end run()

   /**
    * XORs a single-character input with one constant; other lengths pass through unchanged.
    */
   private static char[] unmask(String input)
   {
      char[] chars = input.toCharArray();
      if (chars.length == 0x1)
         chars[0x0] = (char) (chars[0x0] ^ 0x71);
      return chars;
   }

   /**
    * XORs each char in place with a key value picked by position modulo 5 and returns the interned
    * result.
    */
   private static String unmaskChars(char[] cs)
   {
      for (int j = 0, len = cs.length; j < len; j++)
         cs[j] ^= (j % 5 == 0)
               ? 52
               : (j % 5 == 1)
                     ? 71
                     : (j % 5 == 2)
                           ? 125
                           : (j % 5 == 3)
                                 ? 25
                                 : 113;
      return new String(cs).intern();
   }
   /**
    * Built once at class load; entries 0 to 3 name the highlighted columns, entry 4 is the dialog
    * title and entry 5 the dialog message.
    */
   private static final String[] labels =
   {
         unmaskChars(unmask(
               "")),
         unmaskChars(unmask(
               "")),
         unmaskChars(unmask(
               "")),
         unmaskChars(unmask(
               "")),
         unmaskChars(unmask(
               "")),
         unmaskChars(unmask(
               "")) };
}   // end ColumnToggleListener7
