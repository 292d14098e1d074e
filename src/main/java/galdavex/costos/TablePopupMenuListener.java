/*
 * Mouse handler for AssemblyMaterialPanel's table that shows a three-item context menu and runs
 * the export action on a double-click. The constructor builds the menu once, taking each item's
 * label and icon from the encoded string table and wiring it through ButtonBinder5.getInstance for
 * the panel's frame. Both handlers act only while a row is selected and the panel is not
 * suspended.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/////////////////////////////////////////////////////////////////////////////////////////
//
// class TablePopupMenuListener
//
/////////////////////////////////////////////////////////////////////////////////////////
class TablePopupMenuListener extends MouseAdapter

 {

    final AssemblyMaterialPanel owner;
    /**
     * Built once in the constructor and shown again on each popup trigger.
     */
    private JPopupMenu popupMenu = null;


/////////////////////////////////////////////////////////////////////////////////////////
//
// Constructor
//
/////////////////////////////////////////////////////////////////////////////////////////
    public TablePopupMenuListener(AssemblyMaterialPanel assemblymaterialpanel)

     {

        super();

        owner = assemblymaterialpanel;

        popupMenu = new JPopupMenu();

        // Each item's action is registered with the frame's ButtonBinder5: refresh uses label
        // string 4 and icon 2, search uses 3 and 1, and close uses 0 and 5.
        JMenuItem mRefresh = new JMenuItem(ResourceStrings2.translate(encodedStrings[4]),  AppUtil.loadIcon(encodedStrings[2]));
        ButtonBinder5.getInstance(assemblymaterialpanel.frame).addRefreshListener(mRefresh);

        JMenuItem mSearch = new JMenuItem(ResourceStrings2.translate(encodedStrings[3]),  AppUtil.loadIcon(encodedStrings[1]));
        ButtonBinder5.getInstance(assemblymaterialpanel.frame).addSearchListener(mSearch);

        JMenuItem mClose = new JMenuItem(ResourceStrings2.translate(encodedStrings[0]),  AppUtil.loadIcon(encodedStrings[5]));
        ButtonBinder5.getInstance(assemblymaterialpanel.frame).addCloseListener(mClose);

        // Items appear in the menu in the order they are added.
        popupMenu.add(mRefresh);
        popupMenu.add(mSearch);
        popupMenu.add(mClose);

     }


/////////////////////////////////////////////////////////////////////////////////////////
//
// Mouse Released Event Listener
//
/////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void mouseReleased(MouseEvent mouseevent)

     {

        // An existing selection is required, so a popup trigger on a table with no selected row
        // shows nothing.
        if (owner.table.getSelectedRow()!=-1 && !owner.suspended) {
            // The popup trigger is tested only on release.
            if (popupMenu.isPopupTrigger(mouseevent) ) {
                // Moves the selection to the cell under the pointer before showing the menu, so a
                // right-click in row 3, column 2 selects that cell for the menu actions.
                Point point = new Point(mouseevent.getX(), mouseevent.getY());
                int r = owner.table.rowAtPoint(point);
                int c = owner.table.columnAtPoint(point);
                owner.table.setColumnSelectionInterval(c, c);
                owner.table.setRowSelectionInterval(r, r);
                // Positioned relative to the component that received the event.
                popupMenu.show((Component)mouseevent.getSource(), mouseevent.getX(), mouseevent.getY());
            }
        }

     }


/////////////////////////////////////////////////////////////////////////////////////////
//
// Mouse Clicked Event Listener
//
/////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void mouseClicked(MouseEvent mouseevent)

     {

        if (owner.table.getSelectedRow()!=-1 && !owner.suspended) {
            // Only an event with a click count of exactly 2 exports, so later clicks in a faster
            // series do not repeat it.
            if (mouseevent.getClickCount()==2) {
                ButtonBinder5.getInstance(owner.frame).exportMaterials();
            }
        }

     }


/////////////////////////////////////////////////////////////////////////////////////////
//
// Static array
//
/////////////////////////////////////////////////////////////////////////////////////////
    private static final String encodedStrings[] = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };


/////////////////////////////////////////////////////////////////////////////////////////
//
// String to Character Array Conversion Routine
//
/////////////////////////////////////////////////////////////////////////////////////////
    private static char[] toCharBuffer(String s)

     {

        // Encoded text for the six-entry string table is turned into strings at class
        // initialisation; a one-character input is XORed with 0xf here and again in decodeString.
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0xf;
        return ac;

     }


/////////////////////////////////////////////////////////////////////////////////////////
//
// String decoder
//
/////////////////////////////////////////////////////////////////////////////////////////
    private static String decodeString(char ac[])

     {

        int prime;
        // Keys by position mod 5 are 52, 47, 37 and 121 for remainders 0 to 3, with 0xf for
        // remainder 4; position 8 uses 121.
        for (int i = 0; i < (prime = ac.length); i++)
            switch (i % 5) {
            default:
                ac[i] ^= 0xf;
                break;
            case 0:
                prime = 52;
                ac[i] ^= prime;
                break;
            case 1:
                prime = 47;
                ac[i] ^= prime;
                break;
            case 2:
                prime = 37;
                ac[i] ^= prime;
                break;
            case 3:
                prime = 121;
                ac[i] ^= prime;
                break;
            }
        // Interned, so equal results share one String instance.
        return (new String(ac)).intern();

     }

}
