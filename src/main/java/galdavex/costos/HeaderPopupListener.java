package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class HeaderPopupListener extends MouseAdapter
{

   protected JPopupMenu popupMenu = null;
   protected JMenu menu = null;
   protected JCheckBoxMenuItem[] menuItems = null;
   protected JCheckBoxMenuItem[] mirrorMenuItems = null;
   protected Point clickPoint = null;
   final MaterialListPanel owner;

   protected HeaderPopupListener(MaterialListPanel MaterialListPanel)
   {
      super();
      boolean done = AbstractDialog.confirmed;
      owner = MaterialListPanel;
      menuItems = new JCheckBoxMenuItem[owner.headerNames.length];
      mirrorMenuItems = new JCheckBoxMenuItem[owner.headerNames.length];
      clickPoint = new Point(0, 0);
      popupMenu = new JPopupMenu();
      menu = new JMenu(ResourceStrings2.translate(menuTitle));
      do
      {
         for (int j = 0; j < menuItems.length; j++)
         {
            menuItems[j] = new JCheckBoxMenuItem(MaterialListPanel.headerNames[j], false);
            mirrorMenuItems[j] = new JCheckBoxMenuItem(MaterialListPanel.headerNames[j], false);
            menuItems[j].addActionListener(new ColumnToggleListener(
                  MaterialListPanel, menuItems[j], mirrorMenuItems[j],
                  MaterialListPanel.fieldNames[j]));
            mirrorMenuItems[j].addActionListener(new ColumnToggleListener(
                  MaterialListPanel, mirrorMenuItems[j], menuItems[j],
                  MaterialListPanel.fieldNames[j]));
            menu.add(mirrorMenuItems[j]);
            popupMenu.add(menuItems[j]);
            if (5 == j)
            {
               popupMenu.addSeparator();
               menu.addSeparator();
            }
            for (int k = 0; k < MaterialListPanel.table.getColumnCount(); k++)
            {
               if (MaterialListPanel.table.getColumnModel().getColumn(k)
                     .getHeaderValue().equals(MaterialListPanel.headerNames[j]))
               {
                  menuItems[j].setState(true);
                  mirrorMenuItems[j].setState(true);
                  if (!done)
                     break;
               }
               if (done)
                  break;
            }
            if (done)
               return;
         }
         break;
      }
      while (true);
   }

   // accessor for nested menu
   public JMenu getMenu()
   {
      return menu;
   }

   // remember the header of the sort column when the mouse is pressed
   @Override
   public void mousePressed(MouseEvent me)
   {
      owner.loaded = false;
      owner.column = ((owner.table.getTableHeader()).getColumnModel()).getColumn(owner.sortColumn);
   }

   // show the popup menu or sort by the clicked column
   @Override
   public void mouseReleased(MouseEvent me)
   {
      boolean done = AbstractDialog.confirmed;
      // skip the rest of the processing when the flag is set
      if (owner.loaded)
      {
         return;
      }
      else if (popupMenu.isPopupTrigger(me) && !owner.dirty)
      {
         // if this is a right-click or browser-style Ctrl-left-click, display the menu
         popupMenu.show((Component) me.getSource(), me.getX(), me.getY());
         owner.table.invalidate();
         owner.table.repaint();
         owner.table.requestFocus();
         if (done)
            ;
         else
         // if here, handled the menu popup, so skip the rest of the handling
         {
            owner.column = null;
            return;
         }
      }
      // if this wasn't a right-click or ctrl-click, handle the left click
      // single-click or double-click on header or header border to sort table
      if (
            (me.getClickCount() == 1 || me.getClickCount() == 2) &&
            !owner.dirty
            )
      {
         // use coordinates to identify the clicked header column
         clickPoint.setLocation(me.getX(), me.getY());
         int vColIndex = ((owner.table.getTableHeader()).columnAtPoint(clickPoint));
         // valid column was clicked, toggle sort ascending/sort descending
         if (vColIndex >= 0)
         {
            if (vColIndex != owner.sortColumn)
            {
               owner.sortColumn = vColIndex;
               if (done)
                  owner.sortAscending = !(owner.sortAscending);
            }
            else
               owner.sortAscending = !(owner.sortAscending);
         }
         // select the clicked column
         if (vColIndex >= 0) owner.table.setColumnSelectionInterval(vColIndex, vColIndex);
         int row = owner.sortRows();
         // sorted, now select the returned row and scroll to it
         if (row != -1)
         {
            Rectangle r = owner.table.getCellRect(row,
                  owner.table.getSelectedColumn(), true);
            owner.table.scrollRectToVisible(r);
            owner.table.setRowSelectionInterval(row, row);
         }
         owner.table.invalidate();
         owner.table.repaint();
      }
      owner.column = null;
   }

   private static char[] unmask(String input)
   {
      char[] chars = input.toCharArray();
      if (chars.length == 1)
         chars[0] = (char) (chars[0] ^ 0x01);
      return chars;
   }

   private static String unmaskChars(char[] cs)
   {
      for (int j = 0, len = cs.length; j < len; j++)
         cs[j] ^= (j % 5 == 0)
               ? 64
               : (j % 5 == 1)
                     ? 64
                     : (j % 5 == 2)
                           ? 11
                           : (j % 5 == 3)
                                 ? 41
                                 : 1;
      return new String(cs).intern();
   }
   private static final String menuTitle = unmaskChars(unmask(
         ""));
}
