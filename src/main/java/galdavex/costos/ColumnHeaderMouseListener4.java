/*
 * Drives the supplier panel's header: a popup menu and a separate JMenu each hold one check item
 * per column header for showing or hiding columns, and clicks on a header choose the sort column
 * and flip the sort direction. mousePressed stores the column at sortColumnIndex in sortColumn,
 * ColumnDragListener16 may set initialized during a drag, and mouseReleased then returns, shows
 * the popup, or re-sorts through sortAndFindSelection. sortColumn is cleared at the end of every
 * release that gets past the drag check.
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

class ColumnHeaderMouseListener4 extends MouseAdapter
{        
        private JPopupMenu popupMenu = null;
        private JMenu columnMenu = null;
         
        /**
         * Both arrays are indexed like SupplierPanel.columnHeaders, and SupplierPanel.columnFields
         * must have at least as many entries.
         */
        private JCheckBoxMenuItem[] checkItems = 
                new JCheckBoxMenuItem[SupplierPanel.columnHeaders.length];
                
        private JCheckBoxMenuItem[] headerItems = 
                new JCheckBoxMenuItem[SupplierPanel.columnHeaders.length];
        
        /**
         * Reused on each click to hold the release position.
         */
        private Point clickPoint = new Point(0, 0);
                
        final SupplierPanel owner;

        /**
         * Title of the column menu, passed through ResourceStrings2.translate when the menu is
         * created.
         */
        private static final String label = xorDecode(decodeChars(""));
         
        ColumnHeaderMouseListener4(SupplierPanel c)
        {
            super();

            // flowMode is read once; when it is non-zero only the first header's pair of items is
            // built and the other array slots stay null.
            int flowMode = SupplierPanel.flowMode;

            owner = c;
            
            popupMenu = new JPopupMenu();
            
            columnMenu = new JMenu(ResourceStrings2.translate(label));
            
            for ( int i=0; i<checkItems.length; i++ )
            {
                checkItems[i] = new JCheckBoxMenuItem(SupplierPanel.columnHeaders[i], false);
                
                headerItems[i] = new JCheckBoxMenuItem(SupplierPanel.columnHeaders[i], false);
                
                //Each item keeps its counterpart in the other menu in sync.
                checkItems[i].addActionListener(new ColumnToggleAction3(
                        c,
                        checkItems[i],
                        headerItems[i],
                        SupplierPanel.columnFields[i]));
                        
                headerItems[i].addActionListener(new ColumnToggleAction3(
                        c,
                        headerItems[i],
                        checkItems[i],
                        SupplierPanel.columnFields[i]));
            
                columnMenu.add(headerItems[i]);
                
                popupMenu.add(checkItems[i]);

                // A separator follows the fourth item in both menus.
                if(3 == i)
                {
                    popupMenu.addSeparator();
                    columnMenu.addSeparator();
                }
                    
                //Check the items whose column is currently shown.
                for(int j=0;j<c.table.getColumnCount();j++)
                {
                    // An item starts checked when some table column's header value equals its
                    // header text; every scanned column needs a non-null header value.
                    if(c.table.getColumnModel().getColumn(j).getHeaderValue().equals(
                        SupplierPanel.columnHeaders[i]))
                    {
                        checkItems[i].setState(true);
                        headerItems[i].setState(true);
                    
                        if(flowMode == 0)
                        {
                            break;
                        }
                    }
                    if(flowMode != 0)
                    {
                        break;
                    }
                }
                if(flowMode != 0)
                {
                    return;
                }
            }
            
        }
        
        /**
         * Exposes the JMenu copy of the column items; the popup copy stays private.
         */
        public JMenu getColumnMenu()
        {
            return columnMenu;
        }
        
        /**
         * Starts each header gesture: clears the drag mark and remembers the current sort column
         * so a drag can follow it; sortColumnIndex must be a valid column index.
         */
        public void mousePressed(MouseEvent e)
        {
            owner.initialized = false;
            owner.sortColumn = owner.table.getTableHeader().getColumnModel().getColumn(
                owner.sortColumnIndex);
        }
        
        public void mouseReleased(MouseEvent e)
        {      
            int flowMode = SupplierPanel.flowMode;
        	// A drag since the press means a column was moved, not clicked, so nothing is sorted
        	// and sortColumn is left set.
        	if(owner.initialized){
        		return;
            }
            // The popup opens only when the panel is editable; with flowMode non-zero the release
            // goes on to the sort handling below.
            if(popupMenu.isPopupTrigger(e) && owner.readOnly == false)
            {
                popupMenu.show(((Component)e.getSource()) , e.getX(), e.getY());
                owner.table.invalidate();
                owner.table.repaint();
                owner.table.requestFocus();
                
                if(flowMode == 0)
                {
                    owner.sortColumn = null;
                
                    return;
                }
            }

            // Trace: with sortColumnIndex 2 and ascending order, clicking column 2 flips to
            // descending; clicking column 0 then makes 0 the sort column and, with flowMode 0,
            // keeps descending. A double click delivers releases with counts 1 and 2, and each is
            // handled here.
            if((e.getClickCount() == 1 || e.getClickCount() == 2) &&
                owner.readOnly == false)
            {
                clickPoint.setLocation(e.getX(), e.getY());

                //Get the column clicked on.
                int columnIndex = owner.table.getTableHeader().columnAtPoint(clickPoint);
                
                // columnAtPoint gives -1 outside every column; the sort settings then stay the
                // same, but the table is still re-sorted.
                if(columnIndex >= 0)
                {
                    if(columnIndex != owner.sortColumnIndex)
                    {
                        owner.sortColumnIndex = columnIndex;
                        if(flowMode != 0)
                        {
                            owner.sortDescending = !owner.sortDescending;
                        }
                    }
                    //toggle asc / desc for same header.
                    else
                    {
                        owner.sortDescending = !owner.sortDescending;
                    }
                }

                int nRow = -1;
    
                //select the current column data is being sorted by.
                if(columnIndex >= 0) owner.table.setColumnSelectionInterval(columnIndex,columnIndex);
                
                nRow = owner.sortAndFindSelection();
                
                // A result of -1 leaves the row selection and scroll position unchanged.
                if(nRow != -1)
                {
                    //Scroll the selected row into view.
                    Rectangle rect = owner.table.getCellRect(nRow, owner.table.getSelectedColumn(), true);
                    owner.table.scrollRectToVisible(rect);
                    
                    owner.table.setRowSelectionInterval(nRow,nRow);
                }

                owner.table.invalidate();
                owner.table.repaint();

            }   //end of clickCount 1 or 2
            
            // Cleared so the next gesture starts from a fresh mousePressed.
            owner.sortColumn = null;
        }//end of mouseReleased(MouseEvent) override
        
    /**
     * Returns the characters of s, XORing a lone character with 0x30; longer input is unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= 0x30;
        return result;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 and returns the
     * interned string; it runs once, for the static label.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 0x5b; break;
                case 1: c ^= 0x12; break;
                case 2: c ^= 0x06; break;
                case 3: c ^= 0x1f; break;
                default: c ^= 0x30; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
