/*
 * Gives the color panel's table a popup with apply, confirm and reset items, and turns a double
 * click into a consumables export. Each item's action listener is registered through the
 * ButtonBinder5 instance for the panel's app, and both mouse handlers do nothing while the panel
 * is updating or no row is selected.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class TableMouseListener4 extends MouseAdapter
{
    private JPopupMenu popupMenu = null;
    final ColorPanel owner;

    private static final String[] menuStrings = {

        xorDecode(decodeChars("")),

        xorDecode(decodeChars("")),

        xorDecode(decodeChars("")),

        xorDecode(decodeChars("")),

        xorDecode(decodeChars("")),

        xorDecode(decodeChars(""))

    };

    public TableMouseListener4(ColorPanel m)
    {
        super();

        owner = m;

        popupMenu = new JPopupMenu();

        // Labels and icons come from different slots of menuStrings: apply uses 4 and 1, confirm 2
        // and 3, reset 5 and 0.
        JMenuItem applyItem = new JMenuItem(
            ResourceStrings2.translate(menuStrings[4]),
            AppUtil.loadIcon(menuStrings[1]));
        ButtonBinder5.getInstance(m.app).addApplyListener(applyItem);

        JMenuItem confirmItem = new JMenuItem(
                ResourceStrings2.translate(menuStrings[2]),
                AppUtil.loadIcon(menuStrings[3]));
        ButtonBinder5.getInstance(m.app).addConfirmListener(confirmItem);

        JMenuItem resetItem = new JMenuItem(
                ResourceStrings2.translate(menuStrings[5]),
                AppUtil.loadIcon(menuStrings[0]));
        ButtonBinder5.getInstance(m.app).addResetListener(resetItem);

        popupMenu.add(applyItem);
        popupMenu.add(confirmItem);
        popupMenu.add(resetItem);
    }

    public void mouseReleased(MouseEvent e)
    {
        // The popup needs an existing selection; the cell under the pointer then becomes the
        // selection, so the selection matches the clicked cell when the menu opens.
        if(owner.table.getSelectedRow() != -1 &&
                owner.updating == false &&
                popupMenu.isPopupTrigger(e) == true)
        {
            Point p = new Point(e.getX(), e.getY());

            int row = owner.table.rowAtPoint(p);
            int col = owner.table.columnAtPoint(p);

            owner.table.setColumnSelectionInterval(col,col);
            owner.table.setRowSelectionInterval(row,row);

            popupMenu.show(((Component)e.getSource()) , e.getX(), e.getY());
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        if(owner.table.getSelectedRow() == -1 || owner.updating == true)
            return;

        int nCount = e.getClickCount();
        // Only a click count of exactly 2 exports, so a third rapid click does not export again.
        if(nCount == 2)
        {
            ButtonBinder5.getInstance(owner.app).exportConsumables();
        }
    }

    /**
     * Returns the characters of s, XORing a lone character with 0x51; longer input is unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) result[0] ^= 0x51;
        return result;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 and returns the
     * interned string.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c ^= 0x48; break;
                case 1: c ^= 0x37; break;
                case 2: c ^= 0x75; break;
                case 3: c ^= 0x39; break;
                default: c ^= 0x51; break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
