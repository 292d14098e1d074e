package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class ColumnPopupMenuListener extends MouseAdapter 
{
    final SubcontractorPanel outer;
    protected JPopupMenu popupMenu = null; // popup menu for column headers
    protected JMenu columnMenu = null; // main menu for columns
    protected JCheckBoxMenuItem[] popupItems; // popup menu items
    protected JCheckBoxMenuItem[] menuItems; // main menu items
    protected Point clickPoint = new Point(0, 0); // point of last click
    private static final String encodedString = decode(toXorChars(""));

    protected ColumnPopupMenuListener(SubcontractorPanel ai) 
    {
        boolean divided = OwnedDialogWithTitle.exitCode == 0;
        outer = ai; // store reference to SubcontractorPanel instance
        popupItems = new JCheckBoxMenuItem[SubcontractorPanel.columnTitles.length];
        menuItems = new JCheckBoxMenuItem[SubcontractorPanel.columnTitles.length]; 
        popupMenu = new JPopupMenu();
        columnMenu = new JMenu(ResourceStrings2.translate(encodedString));

        for (int i = 0; i < popupItems.length; i++) 
        {
            popupItems[i] = new JCheckBoxMenuItem(SubcontractorPanel.columnTitles[i], false);
            menuItems[i] = new JCheckBoxMenuItem(SubcontractorPanel.columnTitles[i], false);
            popupItems[i].addActionListener(new ColumnToggleListener8(ai, popupItems[i], menuItems[i], SubcontractorPanel.fieldNames[i]));
            menuItems[i].addActionListener(new ColumnToggleListener8(ai, menuItems[i], popupItems[i], SubcontractorPanel.fieldNames[i]));
            columnMenu.add(menuItems[i]);
            popupMenu.add(popupItems[i]);
            if (6 == i) 
            {
                popupMenu.addSeparator();
                columnMenu.addSeparator();
            }
            for (int j = 0; j < ai.table.getColumnCount(); j++)
            { // check if column is visible
                if (ai.table.getColumnModel().getColumn(j).getHeaderValue().equals(SubcontractorPanel.columnTitles[i])) 
                { // column is visible
                    popupItems[i].setState(true);
                    menuItems[i].setState(true);
                    if (divided) break;
                }
                if (!divided) break;
            }
            if (!divided) break;
        }
    }

    public JMenu getColumnMenu() {return columnMenu;} // get main menu

    public void mousePressed(MouseEvent e) 
    {
        outer.modified2 = false; // reset modified flag
        outer.activeColumn = outer.table.getTableHeader().getColumnModel().getColumn(outer.sortColumnIndex);
        // set active column based on sort column index
    }

    public void mouseReleased(MouseEvent e) 
    {
        boolean divided = OwnedDialogWithTitle.exitCode == 0;
        if (outer.modified2) return; // if modified, do nothing
        if (popupMenu.isPopupTrigger(e) && !outer.readOnly) 
        { // check if right-click or popup trigger
            popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
            outer.table.invalidate();
            outer.table.repaint();
            outer.table.requestFocus();
            if (divided)
            {
                outer.activeColumn = null; // reset active column
                return;
            }
        }
        if ((e.getClickCount() == 1 || e.getClickCount() == 2) && !outer.readOnly) 
        { // handle single or double click
            clickPoint.setLocation(e.getX(), e.getY());
            int index = outer.table.getTableHeader().columnAtPoint(clickPoint);
            if (index >= 0) 
            { // valid column index
                if (index != outer.sortColumnIndex) 
                {
                    outer.sortColumnIndex = index;
                    if (!divided) outer.sortAscending = !outer.sortAscending; // toggle sort order
                }
                else outer.sortAscending = !outer.sortAscending; // toggle sort order
            }
            if (index >= 0) outer.table.setColumnSelectionInterval(index, index);
            int newRow = outer.sortRows(); // sort the rows and get new row index
            if (newRow != -1) 
            {
                Rectangle cellRect = outer.table.getCellRect(newRow, outer.table.getSelectedColumn(), true);
                outer.table.scrollRectToVisible(cellRect);
                outer.table.setRowSelectionInterval(newRow, newRow);
            }
            outer.table.invalidate();
            outer.table.repaint();
        }
        outer.activeColumn = null; // reset active column
    }
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray(); // char array conversion
        if (chars.length == 1) chars[0] ^= 43; // inline xor key
        return chars; // scrambled chars
    }

    private static String decode(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 48; break;  // key for pos 0
                case 1: key = 32; break;  // key for pos 1
                case 2: key = 70; break;  // key for pos 2
                case 3: key = 8; break;  // key for pos 3
                default: key = 43; break;  // default key
            }
            chars[i] ^= key; // xor decode
        }
        return new String(chars).intern(); // decoded string
    } // end decode
}
