package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Mouse listener on column header
 *
 */
public class ColumnHeaderMouseListener3 extends MouseAdapter {
	
   protected JPopupMenu popupItems = null;
   protected JMenu menu = null;
   protected JCheckBoxMenuItem[] popupItems2 = new JCheckBoxMenuItem[AssemblyPanel.columnHeaders.length];
   protected JCheckBoxMenuItem[] menuItems = new JCheckBoxMenuItem[AssemblyPanel.columnHeaders.length];
   protected Point point = new Point(0, 0);
   final AssemblyPanel panel;

   /**
    * Constructor
    * @param panel panel whose table header the listener is listening to
    */
   protected ColumnHeaderMouseListener3(AssemblyPanel panel) {
       // Create a JPopupMenu then adds a list of Columns
       this.panel = panel;
       // Create a popup
       popupItems = new JPopupMenu();
       menu = new JMenu(ResourceStrings2.translate(titleKey));
       for (int i = 0; i < popupItems2.length; i++) {
          // add popup menu items to popup menu
          popupItems2[i] = new JCheckBoxMenuItem(AssemblyPanel.columnHeaders[i], false);
          menuItems[i] = new JCheckBoxMenuItem(AssemblyPanel.columnHeaders[i], false);
          // add listener for show/hide column
          popupItems2[i].addActionListener(new ColumnVisibilityListener(panel, popupItems2[i], menuItems[i], AssemblyPanel.columnFields[i]));
          menuItems[i].addActionListener(new ColumnVisibilityListener(panel, menuItems[i], popupItems2[i], AssemblyPanel.columnFields[i]));
          menu.add(menuItems[i]);
          popupItems.add(popupItems2[i]);
          // add a separator after the fifth item
          if (4 == i) {
             popupItems.addSeparator();
             menu.addSeparator();
          }
          // check which items are visible and mark them accordingly
          for (int j = 0; j < panel.table.getColumnCount(); j++) {
             if (panel.table.getColumnModel().getColumn(j).getHeaderValue().equals(AssemblyPanel.columnHeaders[i])) {
                popupItems2[i].setState(true);
                menuItems[i].setState(true);
                break;
             }
          }
       }
   }

   public JMenu getMenu() {
       return menu;
   }

   /**
    * Assign the column to be sorted
    * on mouse press
    * @param e MouseEvent to be captured
    */
   public void mousePressed(MouseEvent e) {
       panel.loading = false;
       // Remember the column that is currently sorted
       panel.pendingColumn = panel.table.getTableHeader().getColumnModel().getColumn(
                                   panel.sortColumnIndex);
   }

   /**
    * Sorts the table using
    * the last column selected
    * @param e MouseEvent to be captured
    */
   public void mouseReleased(MouseEvent e) {

       if (panel.loading) {
          return;
       }
       // right click? if so show popup menu
       if (popupItems.isPopupTrigger(e) && (!panel.isDirty())) {
          popupItems.show((Component)e.getSource(), e.getX(), e.getY());
          panel.table.invalidate();
          panel.table.repaint();
          panel.table.requestFocus();
          panel.pendingColumn = null;
          return;
       }

       // left click?, if so sort
       if (((e.getClickCount() == 1) || (e.getClickCount() == 2))
           && (!panel.isDirty())) {
           point.setLocation(e.getX(), e.getY());
           int col = panel.table.getTableHeader().columnAtPoint(point);
           if (col >= 0) {
               // invert asc/desc order if same col
               if (col != panel.sortColumnIndex) {
                   // a newly chosen column keeps the current order
                   panel.sortColumnIndex = col;
               }
               else {
                   panel.sortAscending = !panel.sortAscending;
               }
           }
           if (col >= 0) panel.table.setColumnSelectionInterval(col, col);
           int firstSel = panel.sortRows();
           if (firstSel != -1) {
               Rectangle rList = panel.table.getCellRect(firstSel,
                       panel.table.getSelectedColumn(), true);
               panel.table.scrollRectToVisible(rList);
               // set the current row selection
               panel.table.setRowSelectionInterval(firstSel, firstSel);
           }
           panel.table.invalidate();
           panel.table.repaint();
       }
       panel.pendingColumn = null;
   }
private static final String titleKey;

    private static char[] stringToXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x29;
        return ac;
    }

    private static String xorCharsToString(char ac[])
    {
        char ac1[] = ac;
        for(int i = 0; i < ac1.length; i++)
        {
            ac1[i] ^= (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 41 : 48 : 93 : 102 : 59);
        }

        return (new String(ac1)).intern();
    }

    static
    {
        titleKey = xorCharsToString(stringToXorChars(""));
    }
}
