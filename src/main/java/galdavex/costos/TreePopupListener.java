/*
 * Builds and shows a context menu for a tree of cost nodes, and passes tree selection changes on
 * to the owning panel. On mouse press it selects the row under the cursor, reads the code of the
 * node returned by tree.buildModel(), and builds a JPopupMenu whose items, labels and icons depend
 * on that code. Each item is wired to a binder singleton obtained for the panel owner. On mouse
 * release the menu is shown if the event is a popup trigger over a row and the panel is not
 * suspended, and then it is discarded. Press must come before release, and the popupMenu field
 * carries the menu between the two, while labels and icon names come from a static string table
 * filled once when the class loads.
 */
package galdavex.costos;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Serves as the tree's selection listener, which the constructor registers, and also as a mouse
 * listener. The mouse callbacks run only once this object is also added with addMouseListener, and
 * they hit-test the tree field with the event coordinates.
 */
class TreePopupListener extends MouseAdapter implements TreeSelectionListener {

/**
 * Panel that supplies the selection set, the owner handed to every binder, the primaryActive and
 * suspended flags, and the handleSelection callback.
 */
private final CostTreePanel  panel;
/**
 * Menu built by the latest mousePressed and consumed by the next mouseReleased. It is null when
 * the press missed every row or when the pressed node's code matches none of the handled codes,
 * and in those cases the release shows nothing.
 */
private JPopupMenu     popupMenu = null;
/**
 * Tree whose rows are hit-tested and selected and whose buildModel result supplies the node code.
 * It is set once in the constructor.
 */
private BaseTree       tree = null;
/**
 * Value that panel.primaryActive is compared with on release; handleSelection is called there only
 * while the two differ.
 */
private boolean        expectedState = false;

static {
    // The table is filled in a local array and published through the final field only after every
    // slot is set. All 80 slots, indices 0 to 79, are assigned, which covers the highest index the
    // menu code reads (79).
    String[] strs = new String[80];
    // Each entry passes through toChars and then decode, which overwrites the array returned by
    // toChars in place and interns the result, so entries with equal text share one String
    // instance.
    strs[0] = decode(toChars(""));
    strs[1] = decode(toChars(""));
    strs[2] = decode(toChars(""));
    strs[3] = decode(toChars(""));
    strs[4] = decode(toChars(""));
    strs[5] = decode(toChars(""));
    strs[6] = decode(toChars(""));
    strs[7] = decode(toChars(""));
    strs[8] = decode(toChars(""));
    strs[9] = decode(toChars(""));
    strs[10] = decode(toChars(""));
    strs[11] = decode(toChars(""));
    strs[12] = decode(toChars(""));
    strs[13] = decode(toChars(""));
    strs[14] = decode(toChars(""));
    strs[15] = decode(toChars(""));
    strs[16] = decode(toChars(""));
    strs[17] = decode(toChars(""));
    strs[18] = decode(toChars(""));
    strs[19] = decode(toChars(""));
    strs[20] = decode(toChars(""));
    strs[21] = decode(toChars(""));
    strs[22] = decode(toChars(""));
    strs[23] = decode(toChars(""));
    strs[24] = decode(toChars(""));
    strs[25] = decode(toChars(""));
    strs[26] = decode(toChars(""));
    strs[27] = decode(toChars(""));
    strs[28] = decode(toChars(""));
    strs[29] = decode(toChars(""));
    strs[30] = decode(toChars(""));
    strs[31] = decode(toChars(""));
    strs[32] = decode(toChars(""));
    strs[33] = decode(toChars(""));
    strs[34] = decode(toChars(""));
    strs[35] = decode(toChars(""));
    strs[36] = decode(toChars(""));
    strs[37] = decode(toChars(""));
    strs[38] = decode(toChars(""));
    strs[39] = decode(toChars(""));
    strs[40] = decode(toChars(""));
    strs[41] = decode(toChars(""));
    strs[42] = decode(toChars(""));
    strs[43] = decode(toChars(""));
    strs[44] = decode(toChars(""));
    strs[45] = decode(toChars(""));
    strs[46] = decode(toChars(""));
    strs[47] = decode(toChars(""));
    strs[48] = decode(toChars(""));
    strs[49] = decode(toChars(""));
    strs[50] = decode(toChars(""));
    strs[51] = decode(toChars(""));
    strs[52] = decode(toChars(""));
    strs[53] = decode(toChars(""));
    strs[54] = decode(toChars(""));
    strs[55] = decode(toChars(""));
    strs[56] = decode(toChars(""));
    strs[57] = decode(toChars(""));
    strs[58] = decode(toChars(""));
    strs[59] = decode(toChars(""));
    strs[60] = decode(toChars(""));
    strs[61] = decode(toChars(""));
    strs[62] = decode(toChars(""));
    strs[63] = decode(toChars(""));
    strs[64] = decode(toChars(""));
    strs[65] = decode(toChars(""));
    strs[66] = decode(toChars(""));
    strs[67] = decode(toChars(""));
    strs[68] = decode(toChars(""));
    strs[69] = decode(toChars(""));
    strs[70] = decode(toChars(""));
    strs[71] = decode(toChars(""));
    strs[72] = decode(toChars(""));
    strs[73] = decode(toChars(""));
    strs[74] = decode(toChars(""));
    strs[75] = decode(toChars(""));
    strs[76] = decode(toChars(""));
    strs[77] = decode(toChars(""));
    strs[78] = decode(toChars(""));
    strs[79] = decode(toChars(""));

    // Assigning the blank final before its declaration is legal because a simple assignment is a
    // permitted forward reference. Static initializers run in textual order, so the field is set
    // exactly once before any instance exists.
    encodedStrings = strs;
}

/**
 * Shared by all instances. Indices are fixed positions, so reordering the initializer would change
 * which label, icon name or setting key each menu item receives.
 */
private static final String[] encodedStrings;


/**
 * Stores the collaborators and subscribes to the tree's selection events at construction, so
 * selection changes reach the panel even before any mouse listener is attached.
 */
public TreePopupListener(final CostTreePanel panel, final BaseTree tree,
                         boolean expectedState) {
    super();
    this.panel = panel;
    this.tree = tree;
    // Each constructed listener adds itself, so two instances built on one tree would each call
    // handleSelection for the same change.
    tree.addTreeSelectionListener(this);
    this.expectedState = expectedState;
}

/**
 * Builds the context menu for the row under the press point but does not show it; mouseReleased
 * shows it. Each handled node code picks its own items, icons and binder, and an unhandled code
 * leaves popupMenu null.
 */
@Override
public void mousePressed(final MouseEvent e) {
    // The static flag is read once per press, so every branch sees the same value. When it is
    // false, each branch returns right after filling the menu. When it is true, control goes on to
    // the remaining code tests, which cannot match again because code does not change.
    boolean devMode = MainFrame.devMode;
    // Cleared first, so a press on empty space or on a node with an unhandled code never leaves
    // the previous press's menu for mouseReleased to show.
    popupMenu = null;
    // JTree gives a null path and row -1 when the point is over no row. Only the row is tested,
    // and the path is used only after that test passes.
    TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
    int row =  tree.getRowForLocation(e.getX(), e.getY());
    if (row != -1) {
        // Selecting the clicked row first means a right-click also changes the selection. When the
        // selection differs, this fires valueChanged before the node code is read.
        tree.setSelectionPath(selPath);
        // The node's code alone decides which menu, if any, is built. For example, code 68 yields
        // the six-item menu below, while a code that no branch tests leaves popupMenu null.
        UserTreeNode node = tree.buildModel();
        int code = node.getCode();
        if (code == 51) {
            JMenuItem copy;
            JMenuItem paste;
            JMenuItem clear;
            JMenuItem delete;

            popupMenu = new JPopupMenu();

            // Both flags use the same test. With an empty panel.selectedNodes the clear and delete
            // items are greyed out and copy and paste stay enabled; with one or more selected
            // nodes all four are enabled.
            boolean activeCopy = panel.selectedNodes.size() == 0 ?
                                           false : true;

            boolean activeDelete = panel.selectedNodes.size() == 0 ?
                                          false : true;

            // Labels go through ResourceStrings2.translate and icons through AppUtil.loadIcon,
            // each read from a fixed table slot. The delete item is created without an icon.
            copy = new JMenuItem(ResourceStrings2.translate(encodedStrings[12]),
                                     AppUtil.loadIcon(encodedStrings[53]));
            paste = new JMenuItem(ResourceStrings2.translate(encodedStrings[33]),
                                 AppUtil.loadIcon(encodedStrings[28]));
            clear = new JMenuItem(ResourceStrings2.translate(encodedStrings[14]),
                                 AppUtil.loadIcon(encodedStrings[4]));
            delete = new JMenuItem(ResourceStrings2.translate(encodedStrings[74]));

            // Each item gets its action from the owner's file opener rather than from this class,
            // so what a click does is decided there.
            panel.owner.getFileOpener().attachDefaultActionListener1(copy);
            panel.owner.getFileOpener().attachButtonActionListener(paste);
            panel.owner.getFileOpener().attachBinderActionListener(clear);
            panel.owner.getFileOpener().attachBinderCommandListener(delete);

            clear.setEnabled(activeCopy);
            delete.setEnabled(activeDelete);
            popupMenu.add(copy);
            popupMenu.add(paste);
            // The resulting layout is copy, paste, separator, clear, delete; the separator's
            // position follows the order of the add calls.
            popupMenu.addSeparator();
            popupMenu.add(clear);
            popupMenu.add(delete);
            // Returning here skips the remaining code tests, and popupMenu keeps the finished menu
            // for mouseReleased.
            if (! devMode) {return;}

            }
        // Codes 66 and 67 build the same three items from the same table slots and bind them
        // through the same file-opener methods.
        if (code == 66) {
            JMenuItem item1 = null;
            JMenuItem item2 = null;
            JMenuItem item3 = null;
            popupMenu = new JPopupMenu();
            item1 = new JMenuItem(ResourceStrings2.translate(encodedStrings[35]), AppUtil.loadIcon(encodedStrings[56]));
            item2=new JMenuItem(ResourceStrings2.translate(encodedStrings[21]));
            item3=new JMenuItem(ResourceStrings2.translate(encodedStrings[65]));
            panel.owner.getFileOpener().attachBinderButtonListener(item1);
            panel.owner.getFileOpener().attachButtonActionListener0(item2);
            panel.owner.getFileOpener().attachActionListener1(item3);
            popupMenu.add(item1);
            popupMenu.add(item2);
            popupMenu.add(item3);
            if (! devMode) {return;}
            }
        // Same construction as the code-66 branch: the same slots, the same icon and the same
        // three file-opener bindings.
        if (code == 67) {
            JMenuItem item1 = null;
            JMenuItem item2 = null;
            JMenuItem item3 = null;
            popupMenu = new JPopupMenu();
            item1 = new JMenuItem(ResourceStrings2.translate(encodedStrings[35]), AppUtil.loadIcon(encodedStrings[56]));
            item2=new JMenuItem(ResourceStrings2.translate(encodedStrings[21]));
            item3=new JMenuItem(ResourceStrings2.translate(encodedStrings[65]));
            panel.owner.getFileOpener().attachBinderButtonListener(item1);
            panel.owner.getFileOpener().attachButtonActionListener0(item2);
            panel.owner.getFileOpener().attachActionListener1(item3);
            popupMenu.add(item1);
            popupMenu.add(item2);
            popupMenu.add(item3);
            if (! devMode) {return;}
            }
        // Six items are created and all six are bound, but only five are always shown; the second
        // item depends on a setting.
        if (code == 68) {
            JMenuItem menuitem1;
            JMenuItem menuitem2;
            JMenuItem menuitem3;
            JMenuItem menuitem4;
            JMenuItem menuitem5;
            JMenuItem menuitem6;
            popupMenu = new JPopupMenu();
            menuitem1 = new JMenuItem(ResourceStrings2.translate(encodedStrings[47]), AppUtil.loadIcon(encodedStrings[40]));
            menuitem2 = new JMenuItem(ResourceStrings2.translate(encodedStrings[72]), AppUtil.loadIcon(encodedStrings[70]));
            menuitem3 = new JMenuItem(ResourceStrings2.translate(encodedStrings[32]), AppUtil.loadIcon(encodedStrings[69]));
            menuitem4 = new JMenuItem(ResourceStrings2.translate(encodedStrings[9]), AppUtil.loadIcon(encodedStrings[38]));
            menuitem5 = new JMenuItem(ResourceStrings2.translate(encodedStrings[36]), AppUtil.loadIcon(encodedStrings[52]));
            menuitem6 = new JMenuItem(ResourceStrings2.translate(encodedStrings[66]), AppUtil.loadIcon(encodedStrings[55]));
        	// All bindings go through the ButtonListenerBinder3 instance for the panel owner. The
        	// binding order differs from the display order, which only the add calls below fix.
        	ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler08(menuitem6);
        	ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler01(menuitem1);
            ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler04(menuitem3);
            ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler05(menuitem4);
            ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler07(menuitem5);
            ButtonListenerBinder3.getInstance(panel.owner).bindActionHandler27(menuitem2);
            popupMenu.add(menuitem1);
            popupMenu.addSeparator();
            // The boolean setting read with the key in slot 41 gates the second item. When it is
            // false, the menu holds the first item, a separator, and then items six, three, four
            // and five.
            if (AppSettings.getInstance().getBoolean(encodedStrings[41])) {
                popupMenu.add(menuitem2);
            }
            popupMenu.add(menuitem6);
            popupMenu.add(menuitem3);
            popupMenu.add(menuitem4);
            popupMenu.add(menuitem5);
            if (! devMode) {return;}
            }
        // Six items are created and bound through ButtonBinder, and which of them are added
        // depends on the inactive flag and on the setting read with slot 41.
        if (code == 49) {
            JMenuItem saveCurrent = null;
            JMenuItem refreshCurrent = null;
            JMenuItem deleteCurrent = null;
            JMenuItem printCurrent = null;
            JMenuItem closeCurrent = null;
            JMenuItem exportCurrent = null;
            boolean inactive = false;
            popupMenu = new JPopupMenu();
        	saveCurrent = new JMenuItem(ResourceStrings2.translate(encodedStrings[19]),AppUtil.loadIcon(encodedStrings[58]));
        	refreshCurrent = new JMenuItem(ResourceStrings2.translate(encodedStrings[45]), AppUtil.loadIcon(encodedStrings[31]));
        	deleteCurrent = new JMenuItem(ResourceStrings2.translate(encodedStrings[75]),AppUtil.loadIcon(encodedStrings[73]));
        	printCurrent = new JMenuItem(ResourceStrings2.translate(encodedStrings[25]), AppUtil.loadIcon(encodedStrings[63]));
        	closeCurrent = new JMenuItem(ResourceStrings2.translate(encodedStrings[5]), AppUtil.loadIcon(encodedStrings[23]));
        	exportCurrent = new JMenuItem(ResourceStrings2.translate(encodedStrings[46]), AppUtil.loadIcon(encodedStrings[16]));
        	// All six bindings through the ButtonBinder instance for the owner are made, including
        	// for items the conditions below leave out of the menu.
        	ButtonBinder.getInstance(panel.owner).bindPrint(printCurrent);
        	ButtonBinder.getInstance(panel.owner).bindRefresh(refreshCurrent);
        	ButtonBinder.getInstance(panel.owner).bindDelete(deleteCurrent);
        	ButtonBinder.getInstance(panel.owner).bindClose(closeCurrent);
        	ButtonBinder.getInstance(panel.owner).bindSave(saveCurrent);
        	ButtonBinder.getInstance(panel.owner).bindExport(exportCurrent);
        	// The save item is always first, and refresh and delete follow it when inactive is
        	// false.
        	popupMenu.add(saveCurrent);
        	if (inactive == false) {
        		popupMenu.add(refreshCurrent);
        		popupMenu.add(deleteCurrent);
        	 }
            // The same setting key as in the code-68 branch gates the export item. A separator
            // comes before it only when the refresh and delete items were added above it.
            if (AppSettings.getInstance().getBoolean(encodedStrings[41])) {
                if (inactive == false) {
                    popupMenu.addSeparator();
                }
                popupMenu.add(exportCurrent);
            }
        	if (inactive == true){
        		popupMenu.add(printCurrent);
        		popupMenu.addSeparator();
        		popupMenu.add(closeCurrent);
        	  }
            if (! devMode) {return;}
            }
        // The four vendor items use icon slots 79, 34, 43 and 11. The branches for codes 65, 52 to
        // 56, 88, 89 and 90 reuse these same icons with different labels.
        if (code == 57) {
            JMenuItem saveVendorMenuItem;
            JMenuItem editVendorMenuItem;
            JMenuItem newVendorMenuItem;
            JMenuItem exportVendorMenuItem;
            popupMenu = new JPopupMenu();
		    saveVendorMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[76]), AppUtil.loadIcon(encodedStrings[79]));
		    editVendorMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[64]), AppUtil.loadIcon(encodedStrings[34]));
		    newVendorMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[49]), AppUtil.loadIcon(encodedStrings[43]));
		    exportVendorMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[30]), AppUtil.loadIcon(encodedStrings[11]));
		    // Listeners come from the ButtonBinder5 instance for the panel owner; the menu order
		    // is save, separator, edit, new, export.
		    ButtonBinder5.getInstance(panel.owner).addSaveListener(saveVendorMenuItem);
		    ButtonBinder5.getInstance(panel.owner).addEditListener(editVendorMenuItem);
		    ButtonBinder5.getInstance(panel.owner).addNewListener(newVendorMenuItem);
		    ButtonBinder5.getInstance(panel.owner).addExportListener(exportVendorMenuItem);
		    popupMenu.add(saveVendorMenuItem);
		    popupMenu.addSeparator();
		    popupMenu.add(editVendorMenuItem);
		    popupMenu.add(newVendorMenuItem);
		    popupMenu.add(exportVendorMenuItem);
		    if (! devMode) {return;}
		    }
        // From here on each branch follows one pattern: four items, a separator after the first,
        // and a binder class specific to the code. Only the label slots and the binder differ.
        if (code == 65) {
            JMenuItem adjustMenuItem;
            JMenuItem newMenuItem;
            JMenuItem deleteMenuItem;
            JMenuItem exportToolBarButton;
            popupMenu = new JPopupMenu();
    
            adjustMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[50]), AppUtil.loadIcon(encodedStrings[79]));
            newMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[61]), AppUtil.loadIcon(encodedStrings[34]));
            deleteMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[44]), AppUtil.loadIcon(encodedStrings[43]));
            exportToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[57]), AppUtil.loadIcon(encodedStrings[11]));
            // The local variable names do not say what the items do. Each item's behaviour is
            // whatever the bound ButtonBinder4 method attaches to it.
            ButtonBinder4.getInstance(panel.owner).bindAction1(adjustMenuItem);
            ButtonBinder4.getInstance(panel.owner).bindAction4(newMenuItem);
            ButtonBinder4.getInstance(panel.owner).bindAction5(deleteMenuItem);
            ButtonBinder4.getInstance(panel.owner).bindAction7(exportToolBarButton);
            popupMenu.add(adjustMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(newMenuItem);
            popupMenu.add(deleteMenuItem);
            popupMenu.add(exportToolBarButton);
            if (! devMode) {return;}
            }
        // Code 52 binds its four items through ButtonBinder3 and takes its labels from slots 77,
        // 39, 78 and 8.
        if (code == 52) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();
    
			addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[77]), AppUtil.loadIcon(encodedStrings[79]));
			searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[39]), AppUtil.loadIcon(encodedStrings[34]));
			formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[78]), AppUtil.loadIcon(encodedStrings[43]));
			importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[8]), AppUtil.loadIcon(encodedStrings[11]));
			ButtonBinder3.getInstance(panel.owner).bindAddAction(addRecordNewMenuItem);
            ButtonBinder3.getInstance(panel.owner).bindSearchAction(searchRecentMenuItem);
            ButtonBinder3.getInstance(panel.owner).bindFilterAction(formatPaperSpaceMenuItem);
            ButtonBinder3.getInstance(panel.owner).bindClearAction(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
        }
        // Code 53 binds through ActionOwner and takes its labels from slots 22, 2, 15 and 20.
        if (code == 53) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();

            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[22]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[2]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[15]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[20]), AppUtil.loadIcon(encodedStrings[11]));
            ActionOwner.getInstance(panel.owner).bindAction1(addRecordNewMenuItem);
            ActionOwner.getInstance(panel.owner).bindAction4(searchRecentMenuItem);
            ActionOwner.getInstance(panel.owner).bindAction5(formatPaperSpaceMenuItem);
            ActionOwner.getInstance(panel.owner).bindAction7(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
        }
        // Code 56 binds through ButtonActionBinder and takes its labels from slots 7, 68, 51 and
        // 1.
        if (code == 56) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();

            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[7]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[68]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[51]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[1]), AppUtil.loadIcon(encodedStrings[11]));
            ButtonActionBinder.getInstance(panel.owner).bindFirstAction(addRecordNewMenuItem);
            ButtonActionBinder.getInstance(panel.owner).bindFourthAction(searchRecentMenuItem);
            ButtonActionBinder.getInstance(panel.owner).bindFifthAction(formatPaperSpaceMenuItem);
            ButtonActionBinder.getInstance(panel.owner).bindSeventhAction(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
            }
        // Code 54 binds through ToolbarActionBinder and takes its labels from slots 27, 18, 62 and
        // 3.
        if (code == 54) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();

            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[27]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[18]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[62]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[3]), AppUtil.loadIcon(encodedStrings[11]));
            ToolbarActionBinder.getInstance(panel.owner).bindRowAction(addRecordNewMenuItem);
            ToolbarActionBinder.getInstance(panel.owner).bindSelectAction(searchRecentMenuItem);
            ToolbarActionBinder.getInstance(panel.owner).bindSortAction(formatPaperSpaceMenuItem);
            ToolbarActionBinder.getInstance(panel.owner).bindExportAction(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
        }
        // Code 55 binds through ListenerRegistry and takes its labels from slots 6, 54, 60 and 29.
        if (code == 55) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();

            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[6]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[54]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[60]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[29]), AppUtil.loadIcon(encodedStrings[11]));
            ListenerRegistry.getInstance(panel.owner).bindFirstAction(addRecordNewMenuItem);
            ListenerRegistry.getInstance(panel.owner).bindFourthAction(searchRecentMenuItem);
            ListenerRegistry.getInstance(panel.owner).bindFifthAction(formatPaperSpaceMenuItem);
            ListenerRegistry.getInstance(panel.owner).bindSeventhAction(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
            }
        // Code 88 binds through ActionHandler and takes its labels from slots 0, 37, 13 and 59.
        if (code == 88) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();
            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[0]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[37]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[13]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[59]), AppUtil.loadIcon(encodedStrings[11]));
            ActionHandler.getInstance(panel.owner).bindAction1(addRecordNewMenuItem);
            ActionHandler.getInstance(panel.owner).bindAction4(searchRecentMenuItem);
            ActionHandler.getInstance(panel.owner).bindAction5(formatPaperSpaceMenuItem);
            ActionHandler.getInstance(panel.owner).bindAction7(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
            }
        // Code 89 binds through ButtonListenerBinder and takes its labels from slots 71, 42, 24
        // and 67.
        if (code == 89) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();
            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[71]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[42]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[24]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[67]), AppUtil.loadIcon(encodedStrings[11]));
            ButtonListenerBinder.getInstance(panel.owner).bindCancelAction(addRecordNewMenuItem);
            ButtonListenerBinder.getInstance(panel.owner).bindNewAction(searchRecentMenuItem);
            ButtonListenerBinder.getInstance(panel.owner).bindEditAction(formatPaperSpaceMenuItem);
            ButtonListenerBinder.getInstance(panel.owner).bindSearchAction(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            if (! devMode) {return;}
        }
        // Code 90 is the last test and has no early return, so the method ends after it whatever
        // devMode holds. Its labels come from slots 10, 17, 48 and 26, and its actions from
        // ButtonActionBinder3.
        if (code == 90) {
            JMenuItem addRecordNewMenuItem;
            JMenuItem searchRecentMenuItem;
            JMenuItem formatPaperSpaceMenuItem;
            JMenuItem importFromToolBarButton;
            popupMenu = new JPopupMenu();
            addRecordNewMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[10]), AppUtil.loadIcon(encodedStrings[79]));
            searchRecentMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[17]), AppUtil.loadIcon(encodedStrings[34]));
            formatPaperSpaceMenuItem = new JMenuItem(ResourceStrings2.translate(encodedStrings[48]), AppUtil.loadIcon(encodedStrings[43]));
            importFromToolBarButton = new JMenuItem(ResourceStrings2.translate(encodedStrings[26]), AppUtil.loadIcon(encodedStrings[11]));
            ButtonActionBinder3.getInstance(panel.owner).bindPrimary(addRecordNewMenuItem);
            ButtonActionBinder3.getInstance(panel.owner).bindQuaternary(searchRecentMenuItem);
            ButtonActionBinder3.getInstance(panel.owner).bindQuinary(formatPaperSpaceMenuItem);
            ButtonActionBinder3.getInstance(panel.owner).bindSeptenary(importFromToolBarButton);
            popupMenu.add(addRecordNewMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(searchRecentMenuItem);
            popupMenu.add(formatPaperSpaceMenuItem);
            popupMenu.add(importFromToolBarButton);
            }
        }
    }

/**
 * Completes the press and release pair. It may first pass the current selection to the panel, then
 * shows the menu built on press if the release qualifies, and finally drops that menu.
 */
@Override
public void mouseReleased(final MouseEvent e) {
    // The row is taken at the release point, not the press point, so dragging off the rows before
    // releasing suppresses the menu.
    int row = tree.getRowForLocation(e.getX(), e.getY());
    // handleSelection runs on release only while panel.primaryActive differs from expectedState
    // and the panel is not suspended. For example, with expectedState false and primaryActive
    // true, the selection is passed on at every release.
    if ( (panel.primaryActive != expectedState) && (! panel.suspended) ) {
        panel.handleSelection(tree);
    }
    // Four conditions must all hold: a menu was built on press, the menu's look-and-feel reports
    // the event as a popup trigger, the panel is not suspended, and the release is over a row.
    if ((popupMenu != null) && (popupMenu.isPopupTrigger(e)) &&
       (!panel.suspended) && (row != -1)) {
        // The coordinates are relative to the event source, which is cast to Component, so the
        // menu opens at the release point.
        popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
    }
    // Reset even when nothing was shown, so a later release without a fresh press finds no menu.
    popupMenu = null;
}

/**
 * Receives every selection change on the tree, including those made by setSelectionPath in
 * mousePressed and by keyboard navigation.
 */
@Override
public void valueChanged(TreeSelectionEvent tse) {
    UserTreeNode node = tree.buildModel();
    TreePath back = tse.getOldLeadSelectionPath();
    if (node == null && back != null) {
    }
    // While panel.suspended is true, changes are dropped here and this class does not replay them
    // later, so the panel learns only of changes made while it is not suspended.
    if (! panel.suspended) {
        panel.handleSelection(tree);
    }
}

/**
 * Applies a repeating five-key XOR: each character is XORed with the key chosen by its position
 * modulo 5, so positions 0 and 5 share a key, as do 1 and 6. XOR with the same key sequence
 * applied twice restores the input. The buffer is overwritten in place and then copied into the
 * new String.
 */
private static String decode(final char[] buffer) {
        int index = 0;
        int key;
        // The condition reduces to index < length, so the loop visits every position once, from 0
        // upward.
        for (int length = buffer.length; length > (index = index); index++) {
            // The key depends only on the position and never on earlier characters, so each
            // character is transformed independently of its neighbours.
            switch (index % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 121;
                    break;
            }
            // The cast keeps the result as a 16-bit char. Every key is below 128, so only the low
            // seven bits of a character can change and any higher bits are kept.
            buffer[index] = (char)(buffer[index] ^ key);
        }
        // intern returns the pooled instance, so equal table entries, and equal string literals
        // elsewhere, are the same object and compare equal with ==.
        return (new String(buffer)).intern();
    }

  /**
   * Prepares the input for decode. toCharArray returns a new array, so decode can overwrite it
   * without changing the source String.
   */
  private static char[] toChars(final String text) {
        char [] chars = text.toCharArray();
        // Only single-character inputs get an extra XOR with 'y' before decode applies the
        // positional keys; longer inputs pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 'y';
        }
        // The returned array is owned by the caller, which here is decode, and decode consumes it
        // by overwriting it.
        return chars;
    }
}
