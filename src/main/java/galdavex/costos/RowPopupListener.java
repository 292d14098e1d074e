/*
 * Mouse handler for the left table of a ConfigTablesPanel whose node is a CostItemListModel. Table
 * rows index that model's item list of ProjectTreeNode entries. A double click selects the row's
 * node in the desktop's primary tree and refreshes the view. A release on a selected row builds a
 * six-item popup, binding each item to a listener from the owner's ButtonBinder2, and shows it
 * only for the popup trigger after selecting the cell under the pointer. Nothing happens while the
 * panel is dirty.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class RowPopupListener extends MouseAdapter {
    final ConfigTablesPanel panel;
    /**
     * Labels and icon names read by index in mouseReleased. Indices are used out of order, so the
     * slot-to-item pairing matters when editing.
     */
    private static final String[] strings = { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    
    private RowPopupListener(ConfigTablesPanel panel) {
        super();
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent aMouseEvent) {
        // Only an exact double click acts, so a triple click with count 3 is ignored.
        if (aMouseEvent.getClickCount() == 2) {
            boolean busy = this.panel.isDirty();

            if (!busy) {
                int aRow = this.panel.leftTable.getSelectedRow();

                if (aRow != -1) {
                    // Requires the panel node to be a CostItemListModel whose item list is aligned
                    // with the table rows. Otherwise the cast or get call throws.
                    ProjectTreeNode node = (ProjectTreeNode) ((CostItemListModel)this.panel.getNode()).getItems().get(aRow);

                    this.panel.owner.getDesktop().getPrimaryTree().selectNode(node);

                    this.panel.owner.getDesktop().updateView(true);
                }
            }
        }
    }

    public void mouseReleased(MouseEvent aMouseEvent) {
        super.mouseReleased(aMouseEvent);

        // The node comes from the selection as it stands before this release. The selection moves
        // to the pointer's row only later, just before showing.
        int aRow = this.panel.leftTable.getSelectedRow();

        if (aRow != -1) {
        boolean suppressed = this.panel.isDirty();

        if (!suppressed) {
        // The menu is rebuilt on every qualifying release, even when it is not then shown.
        JPopupMenu aMenu = new JPopupMenu();

        ProjectTreeNode node = (ProjectTreeNode) ((CostItemListModel)this.panel.getNode()).getItems().get(aRow);

        // Labels pass through ResourceStrings2.translate and icons through AppUtil.loadIcon. item4
        // and item5 get no icon.
        JMenuItem item = new JMenuItem(ResourceStrings2.translate(strings[0]), AppUtil.loadIcon(strings[2]));

        ButtonBinder2.getInstance(this.panel.owner).attachDefaultActionListener1(item);

        JMenuItem item1 = new JMenuItem(ResourceStrings2.translate(strings[6]), AppUtil.loadIcon(strings[8]));

        ButtonBinder2.getInstance(this.panel.owner).attachButtonActionListener(item1);

        JMenuItem item2 = new JMenuItem(ResourceStrings2.translate(strings[1]), AppUtil.loadIcon(strings[5]));

        // item2 and item4 are the only entries bound to the row's node. The other four get
        // listeners that take no node.
        ButtonBinder2.getInstance(this.panel.owner).attachNodeActionListener(item2, node);

        JMenuItem item3 = new JMenuItem(ResourceStrings2.translate(strings[3]), AppUtil.loadIcon(strings[4]));

        ButtonBinder2.getInstance(this.panel.owner).attachBinderActionListener(item3);

        JMenuItem item4 = new JMenuItem(ResourceStrings2.translate(strings[9]));

        ButtonBinder2.getInstance(this.panel.owner).attachNodeCommandListener(item4, node);

        JMenuItem item5 = new JMenuItem(ResourceStrings2.translate(strings[7]));

        ButtonBinder2.getInstance(this.panel.owner).attachBinderCommandListener(item5);

        aMenu.add(item);
        aMenu.add(item1);
        aMenu.add(item2);
        aMenu.add(item3);
        // The separator sets the two text-only entries apart from the four with icons.
        aMenu.addSeparator();
        aMenu.add(item4);
        aMenu.add(item5);

        // isPopupTrigger depends on the platform. Where the trigger is the press rather than the
        // release, this is false and the menu is not shown.
        if (aMenu.isPopupTrigger(aMouseEvent)) {
        Point aPoint = new Point(aMouseEvent.getX(), aMouseEvent.getY());

        int aRow2 = this.panel.leftTable.rowAtPoint(aPoint);

        int aCol = this.panel.leftTable.columnAtPoint(aPoint);

        // Selects the cell under the pointer so the table highlights where the menu opens.
        this.panel.leftTable.setColumnSelectionInterval(aCol, aCol);

        this.panel.leftTable.setRowSelectionInterval(aRow2, aRow2);

        aMenu.show((Component)aMouseEvent.getSource(), aMouseEvent.getX(), aMouseEvent.getY());
        }
        }
        }
    }

    /**
     * Package-visible constructor. The holder argument is ignored.
     */
    RowPopupListener(ConfigTablesPanel configTablesPanel, PlaceholderHolder holder) {
        this(configTablesPanel);
    }

    /**
     * A one-character input is XORed with 56. Empty or longer input passes through unchanged.
     */
    private static char[] toXorChars(String s){
        char[] cs=s.toCharArray();
        if(cs.length == 1)
            cs[0] ^= 56;
        return cs;
    }

    // Undoes the XOR encoding of the string table.
    private static String xorDecode(char[] cs){
        // Index i is XORed with a key picked by i modulo 5, so index 7 uses 93. The decoded string
        // is interned.
        for(int i = 0, n=cs.length;i<n;i++){
            int key;
            switch(i % 5){
                case 0: key = 103; break;
                case 1: key = 52; break;
                case 2: key = 93; break;
                case 3: key = 104; break;
                default: key = 56; break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
