/*
 * Right-click and double-click handling for the assembly labor table. A popup with filter, copy
 * and sort items is built once, and each item gets a label and icon from decoded strings and is
 * wired through the ButtonBinder5 instance for the panel's owner. Both handlers act only when a
 * row is already selected and the panel is not suspended; a double click exports labor.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class RowPopupMenuListener extends MouseAdapter {
    
    final AssemblyLaborPanel panel;
    private JPopupMenu popupMenu = null;
    private static final String[] encodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))};
    
    public RowPopupMenuListener(AssemblyLaborPanel parent) {
        super();
        this.panel = parent;
        popupMenu = new JPopupMenu();
        // String indexes are not in menu order: filter uses label 5 and icon 2, copy uses label 1
        // and icon 3, sort uses label 4 and icon 0.
        JMenuItem filterItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[5]), AppUtil.loadIcon(encodedStrings[2]));
        ButtonBinder5.getInstance(panel.owner).addFilterListener(filterItem);
        JMenuItem copyItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]), AppUtil.loadIcon(encodedStrings[3]));
        ButtonBinder5.getInstance(panel.owner).addCopyListener(copyItem);
        JMenuItem sortItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[4]), AppUtil.loadIcon(encodedStrings[0]));
        ButtonBinder5.getInstance(panel.owner).addSortListener(sortItem);
        popupMenu.add(filterItem);
        popupMenu.add(copyItem);
        popupMenu.add(sortItem);
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        // This reads the selection from before the click, so with no row selected a right click
        // shows no menu.
        if ((panel.table.getSelectedRow() != -1) && (!panel.suspended)) {
            if (popupMenu.isPopupTrigger(e)) {
                Point hitPoint = new Point(e.getX(), e.getY());
                int row = panel.table.rowAtPoint(hitPoint);
                int col = panel.table.columnAtPoint(hitPoint);
                // The cell under the pointer becomes the selection before the menu appears.
                panel.table.setColumnSelectionInterval(col, col);
                panel.table.setRowSelectionInterval(row, row);
                popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
            }
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        if ((panel.table.getSelectedRow() != -1) && (!panel.suspended)) {
            // The count is 2 on the second click of a pair; further clicks in the same burst
            // report 3 or more and do nothing.
            if (e.getClickCount() == 2) {
                ButtonBinder5.getInstance(panel.owner).exportLabor();
            }
        }
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'Y';
        }
        return chars;
    }
    
    /**
     * Decodes each constant once at class load, XORing in place with a position-mod-5 key and
     * interning the result.
     */
    private static String xorDecode(char[] data) {
        char[] temp = data;
        int length = temp.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    temp[i] ^= 'F';
                    break;
                case 1:
                    temp[i] ^= 'D';
                    break;
                case 2:
                    temp[i] ^= '8';
                    break;
                case 3:
                    temp[i] ^= 'D';
                    break;
                default:
                    temp[i] ^= 'Y';
                    break;
            }
        }
        return new String(temp).intern();
    }
}
