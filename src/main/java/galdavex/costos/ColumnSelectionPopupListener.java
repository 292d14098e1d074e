/*
 * Builds the column-chooser menus for a ConsumableCollection table and handles mouse presses and
 * releases on its header. The constructor creates two parallel check-box items per column label:
 * one goes into a popup shown over the header, the other into a menu returned by getMenu. Each
 * item gets a ColumnToggleListener6 that also knows its twin item. syncCheckBoxes later sets both
 * items of each pair from the headers the table currently shows. mousePressed records the current
 * sort column in owner.tableColumn, and mouseReleased either shows the popup or sorts by the
 * clicked column, then marks the session modified.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

class ColumnSelectionPopupListener extends MouseAdapter
{
   private JPopupMenu popupMenu = null;
   private JMenu menu = null;
   /**
    * Items in this array belong to the popup and the mirror items belong to the menu; index j in
    * both arrays stands for columnLabels[j] and columnFields[j].
    */
   private JCheckBoxMenuItem[] menuItems = null;
   private JCheckBoxMenuItem[] mirrorMenuItems = null;
   /**
    * Reused on every release so each header click only moves the point instead of allocating a new
    * one.
    */
   private Point clickPoint = null;
   final ConsumableCollection owner;

   ColumnSelectionPopupListener(ConsumableCollection columnManagedPanel)
   {
      super();
      int done = ConsumableCollection.enabledFlag;
      owner = columnManagedPanel;
      // Both arrays are sized from columnLabels, and the loop reads columnFields with the same
      // index, so columnFields must be at least as long as columnLabels.
      menuItems = new JCheckBoxMenuItem[owner.columnLabels.length];
      mirrorMenuItems = new JCheckBoxMenuItem[owner.columnLabels.length];
      clickPoint = new Point(0, 0);
      popupMenu = new JPopupMenu();
      menu = new JMenu(ResourceStrings2.translate(menuTitle));
      do
      {
         for (int j=0; j<menuItems.length; j++)
         {
            // add item and item copy to both the popup menu and the menu bar menu
            // the system can't support the same object instance belonging to multiple parents
            menuItems[j] = new JCheckBoxMenuItem(columnManagedPanel.columnLabels[j], false);
            mirrorMenuItems[j] = new JCheckBoxMenuItem(columnManagedPanel.columnLabels[j], false);
            // Each listener receives the item it is attached to first and the twin second, so
            // whichever copy the user toggles, the other copy can be updated to match.
            menuItems[j].addActionListener(
                  new ColumnToggleListener6(columnManagedPanel, menuItems[j],
                              mirrorMenuItems[j], columnManagedPanel.columnFields[j]));
            mirrorMenuItems[j].addActionListener(
                  new ColumnToggleListener6(columnManagedPanel, mirrorMenuItems[j],
                  menuItems[j], columnManagedPanel.columnFields[j]));
            menu.add(mirrorMenuItems[j]);
            // pop-up has no menus therefore only one instance
            popupMenu.add(menuItems[j]);
            // Separators follow the items at indexes 3, 10 and 16, so with 20 labels the groups
            // are 0–3, 4–10, 11–16 and 17–19; both menus get the same separators so their layouts
            // match.
            if (3 == j || 0x0A == j || 0x10 == j)
            {
               popupMenu.addSeparator();
               menu.addSeparator();
            }
            if (done != 0)
               break;
         }  // end for loop
         // This unconditional break means the do-while body runs at most once.
         break;
      } while (true);
   }// end constructor

   /**
    * For each label, scans the table's current columns for a header equal to that label; a match
    * checks both items of the pair, and no match clears both, so the menus reflect columns removed
    * or added elsewhere.
    */
   public void syncCheckBoxes()
   {
      int done = ConsumableCollection.enabledFlag;
      boolean found = false;
      for (int j=0; j<menuItems.length; j++)
      {
         // Reset for every label so a match found for an earlier label does not leave a later,
         // absent label checked.
         found = false;
         for (int k=0; k<owner.table.getColumnCount(); k++)
         {
            if (owner.table.getColumnModel().getColumn(k).getHeaderValue()
                  .equals(owner.columnLabels[j]))
            {
               menuItems[j].setState(true);
               mirrorMenuItems[j].setState(true);
               found = true;
               if (done == 0)
                  break;
            }
            if (done != 0)
               break;
         }
         if (!found)
         {
            menuItems[j].setState(false);
            mirrorMenuItems[j].setState(false);
         }
         if (done != 0)
            break;
      }  // end for j
   }

   /**
    * Returns the menu built from the mirror items; the popup and its items stay private to this
    * listener.
    */
   public JMenu getMenu()
   {
      return menu;
   }

   /**
    * Remembers the header of the sort column when the mouse is pressed.
    */
   @Override
   public void mousePressed(MouseEvent me)
   {
      // Cleared on press so that mouseReleased takes the popup or sort path unless the flag is set
      // again before the release.
      owner.suppressEvents = false;
      // owner.sortColumnIndex must be a valid index into the header's column model at press time.
      owner.tableColumn = ((owner.table.getTableHeader()).getColumnModel()).getColumn(owner.sortColumnIndex);
   }

   @Override
   public void mouseReleased(MouseEvent me)
   {
      int done = ConsumableCollection.enabledFlag;
      // When events are suppressed, the release only marks the session modified and leaves
      // owner.tableColumn as mousePressed set it.
      if (owner.suppressEvents)
      {
         owner.sessionManager.setModified(true);
         return;
      }
      else if (popupMenu.isPopupTrigger(me) && !owner.locked)
      {
         // The popup opens at the event coordinates, relative to the component that fired the
         // event.
         popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
         owner.table.invalidate();
         owner.table.repaint();
         owner.table.requestFocus();
         if (done == 0)
         {
            owner.tableColumn = null;
            owner.sessionManager.setModified(true);
            return;
         }
         // if this wasn't a right-click or ctrl-click, handle the left click
      }
      // single-click or double-click on header or header border to sort table
      if ((me.getClickCount() == 1 || me.getClickCount() == 2)
            && !owner.locked)
      {
         // use coordinates to identify the clicked header column
         clickPoint.setLocation(me.getX(), me.getY());
         // columnAtPoint gives the view index under the click, or -1 when the point is past the
         // last column.
         int vColIndex = ((owner.table.getTableHeader())
               .columnAtPoint(clickPoint));
         // valid column was clicked, toggle sort ascending/sort descending
         if (vColIndex >= 0)
         {
            // Clicking a new column moves the sort to it, while clicking the current sort column
            // flips the direction: sorting by column 2 ascending, a click on 2 switches to
            // descending and a click on 4 makes 4 the sort column.
            if (vColIndex != owner.sortColumnIndex)
            {
               owner.sortColumnIndex = vColIndex;
               if (done != 0)
                  owner.sortDescending = !(owner.sortDescending);
            }
            else
               owner.sortDescending = !(owner.sortDescending);
         }
         // select the clicked column
         if (vColIndex >= 0) owner.table.setColumnSelectionInterval(vColIndex, vColIndex);
         // Runs even when no column was hit, resorting with the unchanged settings; a result of -1
         // leaves the row selection and scroll position alone.
         int row = owner.sortRowsKeepingSelection();
         // sorted, now select the returned row and scroll to it
         if (row != -1)
         {
            // getCellRect is called with includeSpacing true, so the rectangle scrolled into view
            // includes the gap between cells, using the selected column.
            Rectangle r = owner.table.getCellRect(row,
                  owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(r);
            owner.table.setRowSelectionInterval(row, row);
         }
         owner.table.invalidate();
         owner.table.repaint();
      }
      // After a popup or a sort, the column recorded on press is released and the session is
      // flagged as changed.
      owner.tableColumn = null;
      owner.sessionManager.setModified(true);
   }

   /**
    * XORs a single-character input with one constant; inputs of any other length are returned
    * unchanged as a char array.
    */
   private static char[] unmask(String input)
   {
      char[] chars = input.toCharArray();
      if (chars.length == 0x1)
         chars[0x0] = (char) (chars[0x0] ^ 0x1A);
      return chars;
   }

   /**
    * XORs each char in place with one of five key values chosen by position modulo 5, then returns
    * the interned string.
    */
   private static String unmaskChars(char[] cs)
   {
      for (int j = 0, len = cs.length; j < len; j++)
         cs[j] ^= (j % 5 == 0)
               ? 65
               : (j % 5 == 1)
                     ? 122
                     : (j % 5 == 2)
                           ? 71
                           : (j % 5 == 3)
                                 ? 114
                                 : 26;
      return new String(cs).intern();
   }
   /**
    * Computed once when the class loads and passed through translate to become the menu's text.
    */
   private static final String menuTitle = unmaskChars(unmask(
         ""));
}// end class
