/*
 * Builds the application's single menu bar with File, Edit, Tools, Settings and Help menus, plus a
 * language combo box placed after them. Item labels, icon names and settings keys all come from
 * the static strings table, and labels go through ResourceStrings2. Item actions are attached
 * through binder singletons obtained with the owning frame. getInstance creates the bar once, and
 * the constructor lays out the menus before registering a window listener on the frame.
 * Afterwards, callers toggle item availability through the set*ItemsEnabled methods and rebuild
 * the recent-file entries with refreshRecentFiles, which relies on the File menu layout produced
 * by createFileMenu.
 */
package galdavex.costos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Defines the main menu bar of the application frame.
 */
public class MainMenuBar extends javax.swing.JMenuBar {

    /**
     * Each entry is produced during class initialization by passing its literal through toChars
     * and then decode. The entries are then used by index: as lookup keys for
     * ResourceStrings2.getString, as icon names for AppUtil.loadIcon, as AppSettings keys, and as
     * a BorderLayout constraint. Because field initializers below read this array, it must stay
     * declared before them.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};


    /**
     * Set once in the constructor before any menu is built, because every binder lookup in the
     * create methods is keyed on this frame.
     */
    MainFrame frame = null;
    /**
     * Null until createFileMenu runs; refreshRecentFiles dereferences it, so that method is only
     * usable on a constructed bar.
     */
    private javax.swing.JMenu fileMenu = null;

    /**
     * Mirrors the recent-file entries currently in fileMenu, with index 0 holding the newest file.
     * In devMode only index 0 is filled even though the array has the full length, and both loops
     * that read it stop after index 0, so the null slots are never touched.
     */
    private FileMenuItem[] recentFileItems = new FileMenuItem[0];
    /**
     * Item fields are created by instance initializers, which run before the constructor body, so
     * every item already exists when initLayout configures and binds it.
     */
    private javax.swing.JMenuItem newItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[11]), AppUtil.loadIcon(strings[55]));
    private javax.swing.JMenuItem openItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[29]), AppUtil.loadIcon(strings[30]));

    private javax.swing.JMenuItem closeItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[48]));
    private javax.swing.JMenuItem reloadItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[10]));


    private javax.swing.JMenuItem saveAllItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[44]), AppUtil.loadIcon(strings[58]));
    private javax.swing.JMenuItem exportItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[53]));
    private javax.swing.JMenuItem printPreviewItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[41]), AppUtil.loadIcon(strings[34]));
    /**
     * Submenu holding the Excel and CSV export items; its enabled state follows the closeItem flag
     * in setFileItemsEnabled.
     */
    private javax.swing.JMenu exportMenu = new javax.swing.JMenu(ResourceStrings2.getString(strings[23]));
    private javax.swing.JMenuItem exportExcelItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[33]));
    private javax.swing.JMenuItem exportCsvItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[12]));
    private javax.swing.JMenuItem importItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[49]));
    private javax.swing.JMenuItem closeWindowItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[19]), AppUtil.loadIcon(strings[47]));

    private javax.swing.JMenuItem printItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[43]), AppUtil.loadIcon(strings[22]));
    private javax.swing.JMenuItem exitItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[37]));


    private javax.swing.JMenuItem undoItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[28]), AppUtil.loadIcon(strings[17]));
    private javax.swing.JMenuItem redoItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[25]), AppUtil.loadIcon(strings[7]));
    private javax.swing.JMenuItem cutItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[27]), AppUtil.loadIcon(strings[46]));
    private javax.swing.JMenuItem copyItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[38]), AppUtil.loadIcon(strings[9]));
    private javax.swing.JMenuItem pasteItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[18]), AppUtil.loadIcon(strings[31]));



    private javax.swing.JMenuItem optionsItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[8]), AppUtil.loadIcon(strings[21]));
    private javax.swing.JMenuItem previewItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[14]), AppUtil.loadIcon(strings[35]));
    private javax.swing.JMenuItem runItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[62]), AppUtil.loadIcon(strings[42]));
    private javax.swing.JMenuItem loginItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[20]), AppUtil.loadIcon(strings[57]));

    private javax.swing.JMenuItem settingsItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[40]), AppUtil.loadIcon(strings[16]));

    private javax.swing.JMenuItem shortcutItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[15]), AppUtil.loadIcon(strings[50]));
    private javax.swing.JMenuItem logItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[54]), AppUtil.loadIcon(strings[26]));
    /**
     * Check box items whose initial state is read from AppSettings in createSettingsMenu rather
     * than here.
     */
    private javax.swing.JCheckBoxMenuItem optionOneItem = new javax.swing.JCheckBoxMenuItem(ResourceStrings2.getString(strings[24]));
    private javax.swing.JCheckBoxMenuItem optionTwoItem = new javax.swing.JCheckBoxMenuItem(ResourceStrings2.getString(strings[32]));
    private javax.swing.JCheckBoxMenuItem optionThreeItem = new javax.swing.JCheckBoxMenuItem(ResourceStrings2.getString(strings[56]));


    private javax.swing.JMenuItem helpItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[36]), AppUtil.loadIcon(strings[60]));
    private javax.swing.JMenuItem tutorialItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[61]));

    private javax.swing.JMenuItem searchItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[52]), AppUtil.loadIcon(strings[13]));
    private javax.swing.JMenuItem findNextItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[51]), AppUtil.loadIcon(strings[39]));

    /**
     * The label joins a resource string, one space and the header from AppSettings, so AppSettings
     * must be usable when this bar is constructed.
     */
    private javax.swing.JMenuItem aboutItem = new javax.swing.JMenuItem(ResourceStrings2.getString(strings[45]) + " " + AppSettings.getInstance().getHeader(), AppUtil.loadIcon(strings[59]));


    // singleton instance
    private static MainMenuBar instance = null;
    /**
     * Holds two language entries added in initLayout; selectLanguage changes its selection from
     * outside.
     */
    JComboBox languageBox = new JComboBox();

    /**
     * Private so that getInstance is the only way to build the bar. The frame is assigned first
     * because initLayout hands it to the binders, and the window listener is added only after all
     * menus exist.
     */
    private MainMenuBar(MainFrame f) {
        frame = f;
        initLayout();
        frame.addWindowListener(new LicenseCheckListener(this, frame));
    }

    //initialize layout
    private void initLayout() {
        // The order of these calls fixes the menus from left to right: File, Edit, Tools,
        // Settings, Help. Tools therefore appears before Settings even though it is defined later
        // in the class.
        add(createFileMenu());
        add(createEditMenu());
        add(createToolsMenu());
        add(createSettingsMenu());
        add(createHelpMenu());

        // Both entries are added before the listener is attached, so ModeComboListener does not
        // receive the event fired when the first added entry becomes selected.
        languageBox.addItem(ResourceStrings2.getString(strings[63]));
        languageBox.addItem(ResourceStrings2.getString(strings[66]));
        languageBox.addActionListener(new ModeComboListener(this, null));
        // Width depends on comparing a looked-up resource string with a table entry. When they
        // differ, the width is 165, or 120 in devMode. When they match, the width is 120. For
        // example, a differing value with devMode off gives 165 by 10.
        if (!ResourceStrings2.getString(strings[64]).equals(strings[65])) {
            languageBox.setPreferredSize(new Dimension(165, 10));
            if (MainFrame.devMode) {
                languageBox.setPreferredSize(new Dimension(120, 10));
            }
        } else {
            languageBox.setPreferredSize(new Dimension(120, 10));
        }
        // Empty left-aligned panel with the bar's background, added between the last menu and the
        // language panel.
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pan.setBackground(getBackground());
        add(pan);
        JPanel langPanel = new JPanel(new BorderLayout());
        // The table entry is used as the BorderLayout position for the combo box inside its panel.
        langPanel.add(languageBox, strings[67]);
        langPanel.setBackground(getBackground());
        add(langPanel);


    }


    private javax.swing.JMenu createFileMenu() {

        // The mnemonic is the first character of a looked-up string, so that string must be
        // non-empty or charAt(0) throws. The same holds for every menu below.
        fileMenu = new javax.swing.JMenu(ResourceStrings2.getString(strings[76]));
        fileMenu.setMnemonic(ResourceStrings2.getString(strings[75]).charAt(0));

        // Only New, Open and Exit start enabled in this menu. Close, reload, save-all, export,
        // print preview, the two export-submenu items, import, close-window and print all start
        // disabled until the setters below enable them.
        newItem.setMnemonic(KeyEvent.VK_N);
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        // Each item gets its listener from a different ButtonBinder2 method, so swapping these
        // calls changes which command an item runs.
        ButtonBinder2.getInstance(frame).attachDefaultActionListener1(newItem);
        fileMenu.add(newItem);


        openItem.setMnemonic(KeyEvent.VK_O);
        ButtonBinder2.getInstance(frame).attachButtonActionListener(openItem);
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        fileMenu.add(openItem);
        closeItem.setMnemonic(KeyEvent.VK_C);
        closeItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachActionListener1(closeItem);

        fileMenu.add(closeItem);

        reloadItem.setMnemonic(KeyEvent.VK_L);
        reloadItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachBinderCommandListener(reloadItem);
        fileMenu.add(reloadItem);

        fileMenu.addSeparator();

        saveAllItem.setMnemonic(KeyEvent.VK_S);
        saveAllItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachBinderButtonListener(saveAllItem);

        fileMenu.add(saveAllItem);
        exportItem.setMnemonic(KeyEvent.VK_A);

        exportItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachButtonActionListener0(exportItem);

        fileMenu.add(exportItem);
        printPreviewItem.setMnemonic(KeyEvent.VK_L);
        printPreviewItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachBinderActionListener(printPreviewItem);

        fileMenu.add(printPreviewItem);
        fileMenu.addSeparator();
        // The Excel and CSV items go into exportMenu, not fileMenu; the submenu itself is added a
        // few steps later.
        exportExcelItem.setMnemonic(KeyEvent.VK_X);

        exportExcelItem.setEnabled(false);
        ButtonBinder2.getInstance(frame).attachDefaultActionListener0(exportExcelItem);
        exportMenu.add(exportExcelItem);
        exportCsvItem.setMnemonic(KeyEvent.VK_M);

        exportCsvItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachBinderClickListener(exportCsvItem);

        exportMenu.add(exportCsvItem);

        importItem.setMnemonic(KeyEvent.VK_L);

        importItem.setEnabled(false);

        ButtonBinder2.getInstance(frame).attachActionListener0(importItem);

        fileMenu.add(exportMenu);

        fileMenu.addSeparator();

        closeWindowItem.setMnemonic(KeyEvent.VK_P);
        closeWindowItem.setEnabled(false);
        ButtonActionBinder2.getInstance(frame).bindDenary(closeWindowItem);

        // The accelerator is Ctrl+W even though the mnemonic set above is P.
        closeWindowItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
        fileMenu.add(closeWindowItem);
        printItem.setMnemonic(KeyEvent.VK_P);
        printItem.setEnabled(false);
        ButtonActionBinder2.getInstance(frame).bindOctonary(printItem);
        printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
        fileMenu.add(printItem);

        fileMenu.addSeparator();

        // Entries are listed in reverse of the settings order, so display index i takes file
        // rf[length - 1 - i]. For example, with three stored files a, b, c the labels read "1c",
        // "2b", "3a". The number is joined to the file name with no separator. In devMode only the
        // first entry is created.
        File[] rf = AppSettings.getInstance().getRecentFiles();
        recentFileItems = new FileMenuItem[rf.length];

        // most recent file first
        for (int i = 0; i < rf.length; i++) {
            recentFileItems[i] = new FileMenuItem(this, "" + (i + 1) + rf[rf.length - i - 1].getName(), rf[rf.length - i - 1]);
            fileMenu.add(recentFileItems[i]);
            if (MainFrame.devMode) {
                break;
            }
        }
        // The separator after the recent files is added only when there is at least one, and
        // refreshRecentFiles relies on exactly this layout when removing it.
        if (recentFileItems.length != 0) {
            fileMenu.addSeparator();
        }
        exitItem.setMnemonic(KeyEvent.VK_C);

        ButtonActionBinder2.getInstance(frame).bindAction(exitItem);

        fileMenu.add(exitItem);
        return fileMenu;
    }

    /**
     * Rebuilds the recent-file section at the end of the File menu. Each old item's listener is
     * detached before the item is removed. Exit is then taken off and re-added last so it stays at
     * the bottom. Settings are re-read, so the new list may differ in length from the old one.
     */
    public void refreshRecentFiles() {
        for (int i = 0; i < recentFileItems.length; i++) {
            recentFileItems[i].detachListener();
            fileMenu.remove(recentFileItems[i]);
            if (MainFrame.devMode) {
                break;
            }
        }
        fileMenu.remove(exitItem);
        if (recentFileItems.length != 0) {
            // After the old entries and Exit are removed, a non-empty list leaves two separators
            // at the end. Removing index count-2 drops one of them and leaves a single separator
            // after Print. For example, if Print is at 14, the separators are at 15 and 16, count
            // is 17, and the item at 15 goes. An empty old list left only one separator, so
            // nothing is removed.
            fileMenu.remove(fileMenu.getItemCount() - 2);
        }
        File[] rf = AppSettings.getInstance().getRecentFiles();
        recentFileItems = new FileMenuItem[rf.length];
        for (int i = 0; i < rf.length; i++) {
            recentFileItems[i] = new FileMenuItem(this, "" + (i + 1) + rf[rf.length - i - 1].getName(), rf[rf.length - i - 1]);
            fileMenu.add(recentFileItems[i]);
            if (MainFrame.devMode) {
                break;
            }
        }
        if (recentFileItems.length != 0) {
            fileMenu.addSeparator();
        }
        fileMenu.add(exitItem);
    }

    /**
     * All five edit items start disabled and use the accelerators Ctrl+Z, Y, X, C and V.
     * setEditItemsEnabled later drives their state.
     */
    private JMenu createEditMenu() {
        JMenu menu = new JMenu(ResourceStrings2.getString(strings[68]));
        menu.setMnemonic(ResourceStrings2.getString(strings[69]).charAt(0));
        undoItem.setMnemonic(KeyEvent.VK_U);

        ButtonActionBinder2.getInstance(frame).bindQuinary(undoItem);

        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
        undoItem.setEnabled(false);
        menu.add(undoItem);


        redoItem.setMnemonic(KeyEvent.VK_R);

        ButtonActionBinder2.getInstance(frame).bindSenary(redoItem);

        redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
        redoItem.setEnabled(false);
        menu.add(redoItem);

        menu.addSeparator();

        cutItem.setMnemonic(KeyEvent.VK_T);

        ButtonActionBinder2.getInstance(frame).bindQuaternary(cutItem);

        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        cutItem.setEnabled(false);
        menu.add(cutItem);
        copyItem.setMnemonic(KeyEvent.VK_C);

        ButtonActionBinder2.getInstance(frame).bindSecondary(copyItem);

        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        copyItem.setEnabled(false);
        menu.add(copyItem);
        pasteItem.setMnemonic(KeyEvent.VK_P);

        ButtonActionBinder2.getInstance(frame).bindTertiary(pasteItem);

        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        pasteItem.setEnabled(false);
        menu.add(pasteItem);


        return menu;
    }


    /**
     * Builds a radio group of look-and-feel names, so selecting one deselects the others. The
     * preselected name is the list entry at the index given by AppSettings.getCounter(); an index
     * outside the list makes get throw.
     */
    private JMenu createSettingsMenu() {
        JMenu menu = new JMenu(ResourceStrings2.getString(strings[3]));
        menu.setMnemonic(ResourceStrings2.getString(strings[6]).charAt(0));


        JMenu graphicsMenu = new JMenu(ResourceStrings2.getString(strings[4]));
        graphicsMenu.setMnemonic(KeyEvent.VK_F);
        ButtonGroup graphicsGroup = new ButtonGroup();
        JMenuItem tempItem;

        List lookAndFeels = AppUtil.getLookAndFeelNames();
        Iterator it = lookAndFeels.iterator();
        String gval = (String) lookAndFeels.get(AppSettings.getInstance().getCounter());
        int installedCount = UIManager.getInstalledLookAndFeels().length;
        int cnt = 0;

        while (it.hasNext()) {
            String s = (String) it.next();
            tempItem = new JRadioButtonMenuItem(s);
            graphicsGroup.add(tempItem);
            // The first installedCount entries of the name list are disabled. For example, with
            // four installed look-and-feels and six names, entries 0 to 3 are disabled and 4 and 5
            // stay enabled.
            if (cnt < installedCount) {
                tempItem.setEnabled(false);
            }
            graphicsMenu.add(tempItem);

            ButtonActionBinder2.getInstance(frame).bindStringAction(tempItem, s);

            if (s.equals(gval)) {
                tempItem.setSelected(true);
            }
            // In devMode the loop ends after the first entry, before cnt is incremented.
            if (MainFrame.devMode) {
                break;
            }
            cnt++;
        }

        menu.add(graphicsMenu);

        menu.addSeparator();

        JMenu viewMenu = new JMenu(ResourceStrings2.getString(strings[0]));
        viewMenu.setMnemonic(KeyEvent.VK_R);

        optionOneItem.setMnemonic(KeyEvent.VK_S);
        optionOneItem.setState(AppSettings.getInstance().getBoolean(strings[5]));
        // Each check box is bound to a different singleton component with its own byte code passed
        // to bindComponentAction.
        ButtonActionBinder2.getInstance(frame).bindComponentAction(optionOneItem, NavigationToolBar.getInstance(frame), (byte) 48);

        optionTwoItem.setMnemonic(KeyEvent.VK_D);
        optionTwoItem.setState(AppSettings.getInstance().getBoolean(strings[1]));
        ButtonActionBinder2.getInstance(frame).bindComponentAction(optionTwoItem, MainToolBar.getInstance(frame), (byte) 49);


        optionThreeItem.setMnemonic(KeyEvent.VK_B);
        optionThreeItem.setState(AppSettings.getInstance().getBoolean(strings[2]));
        ButtonActionBinder2.getInstance(frame).bindComponentAction(optionThreeItem, ProgressDialog.getInstance(frame), (byte) 50);

        viewMenu.add(optionOneItem);
        viewMenu.add(optionTwoItem);
        viewMenu.add(optionThreeItem);
        menu.add(viewMenu);

        return menu;
    }

    /**
     * Help items use the plain function keys F1 to F4 with no modifier, and each is bound through
     * a distinct ButtonActionBinder2 method.
     */
    private JMenu createHelpMenu() {
        JMenu menu = new JMenu(ResourceStrings2.getString(strings[74]));
        menu.setMnemonic(ResourceStrings2.getString(strings[73]).charAt(0));
        helpItem.setMnemonic(KeyEvent.VK_H);
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

        ButtonActionBinder2.getInstance(frame).bindDuodenary(helpItem);

        menu.add(helpItem);

        tutorialItem.setMnemonic(KeyEvent.VK_T);
        tutorialItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
        ButtonActionBinder2.getInstance(frame).bindSeptenary(tutorialItem);
        menu.add(tutorialItem);

        menu.addSeparator();

        searchItem.setMnemonic(KeyEvent.VK_S);
        searchItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        ButtonActionBinder2.getInstance(frame).bindUndenary(searchItem);
        menu.add(searchItem);
        findNextItem.setMnemonic(KeyEvent.VK_H);
        findNextItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        ButtonActionBinder2.getInstance(frame).bindTredenary(findNextItem);
        menu.add(findNextItem);

        menu.addSeparator();

        aboutItem.setMnemonic(KeyEvent.VK_A);

        ButtonActionBinder2.getInstance(frame).bindNonary(aboutItem);

        menu.add(aboutItem);

        return menu;
    }

    /**
     * Unlike the other menus, these items are bound through ButtonBinder rather than
     * ButtonBinder2.
     */
    private javax.swing.JMenu createToolsMenu() {
        javax.swing.JMenu menu = new javax.swing.JMenu(ResourceStrings2.getString(strings[71]));
        menu.setMnemonic(ResourceStrings2.getString(strings[72]).charAt(0));

        optionsItem.setMnemonic(KeyEvent.VK_G);
        ButtonBinder.getInstance(frame).bindSave(optionsItem);

        menu.add(optionsItem);

        menu.addSeparator();

        previewItem.setMnemonic(KeyEvent.VK_M);

        ButtonBinder.getInstance(frame).bindRefresh(previewItem);

        menu.add(previewItem);
        runItem.setMnemonic(KeyEvent.VK_X);

        ButtonBinder.getInstance(frame).bindDelete(runItem);

        menu.add(runItem);

        // loginItem is configured and shown only when this boolean setting is true at
        // construction. setToolsItemsEnabled still changes its enabled state either way.
        if (AppSettings.getInstance().getBoolean(strings[70])) {
            loginItem.setMnemonic(KeyEvent.VK_A);
            ButtonBinder.getInstance(frame).bindExport(loginItem);

            menu.add(loginItem);
        }

        return menu;
    }


    /**
     * Parameter names shadow the item fields, hence the explicit this. The closeItem flag drives
     * the close item, the export submenu and both of its items together. For example, passing
     * closeItem true and reloadItem false enables Close, Export, Excel and CSV, and disables
     * Reload.
     */
    public void setFileItemsEnabled(boolean newItem, boolean openItem, boolean closeItem,
                                    boolean reloadItem, boolean saveItem, boolean exportItem, boolean printPrevItem) {
        this.newItem.setEnabled(newItem);
        this.openItem.setEnabled(openItem);
        this.saveAllItem.setEnabled(saveItem);

        this.exportMenu.setEnabled(closeItem);
        this.exportCsvItem.setEnabled(closeItem);
        this.exportExcelItem.setEnabled(closeItem);

        this.exportItem.setEnabled(exportItem);
        this.printPreviewItem.setEnabled(printPrevItem);

        this.closeItem.setEnabled(closeItem);
        this.reloadItem.setEnabled(reloadItem);


    }

    /**
     * Maps each flag directly to the matching Edit menu item.
     */
    public void setEditItemsEnabled(boolean undo, boolean redo, boolean cut, boolean copy,
                                    boolean paste, boolean selected) {
        this.undoItem.setEnabled(undo);
        this.redoItem.setEnabled(redo);
        this.cutItem.setEnabled(cut);
        this.copyItem.setEnabled(copy);
        this.pasteItem.setEnabled(paste);

    }


    /**
     * Controls the two items that are bound through ButtonActionBinder2 at the end of the File
     * menu.
     */
    public void setPrintItemsEnabled(boolean printItem, boolean closeWinItem) {
        this.printItem.setEnabled(printItem);
        this.closeWindowItem.setEnabled(closeWinItem);

    }

    /**
     * authItem drives optionsItem and deleteItem drives runItem. refreshItem drives the preview,
     * settings, login, shortcut and log items together.
     */
    public void setToolsItemsEnabled(boolean authItem, boolean refreshItem, boolean deleteItem) {
        optionsItem.setEnabled(authItem);

        previewItem.setEnabled(refreshItem);
        runItem.setEnabled(deleteItem);

        settingsItem.setEnabled(refreshItem);

        loginItem.setEnabled(refreshItem);
        shortcutItem.setEnabled(refreshItem);

        logItem.setEnabled(refreshItem);

    }

    /**
     * Passes false to all four setters. Items those setters do not cover, such as Exit, the Help
     * items, the Settings menu entries and the language box, keep their current state.
     */
    public void disableAllItems() {
        setFileItemsEnabled(false, false, false, false, false, false, false);
        setPrintItemsEnabled(false, false);
        setToolsItemsEnabled(false, false, false);
        setEditItemsEnabled(false, false, false, false, false, false);
    }

    /**
     * Does nothing while the bar is not on screen. The selection is changed only when it differs
     * from the request, which skips setSelectedItem and the action event it can fire to
     * ModeComboListener.
     */
    public void selectLanguage(String languageString) {
        if (!isShowing()) {
            return;
        }
        if (!languageBox.getSelectedItem().equals(languageString)) {
            languageBox.setSelectedItem(languageString);
        }
    }

    static {
        instance = null;
    }

    /**
     * Lazily creates the single bar without synchronization. After the first call the argument is
     * ignored and the first instance is returned.
     */
    public static MainMenuBar getInstance(MainFrame f) {
        if (instance == null) {
            instance = new MainMenuBar(f);
        }
        return instance;
    }

    // first step of decoding an obfuscated string constant
    private static char[] toChars(String s) {
        // toCharArray yields a fresh array that decode then edits in place. Only a one-character
        // input has its character XORed with 41; longer or shorter inputs pass through unchanged.
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 41;
        }
        return arr;
    }

    // second step: XOR with a repeating five-character key
    private static String decode(char[] chList) {
        // k does double duty: the loop condition stores the array length in it, then the switch
        // overwrites it with the key for this position. Each character is XORed with the key
        // chosen by its position modulo 5. For example, position 7 gives 7 % 5 = 2 and key 2, and
        // a character 0x41 at position 3 becomes 0x41 ^ 20 = 0x55.
        int k;
        for (int cnt = 0; (k = chList.length) > cnt; cnt++) {
            char[] chs = chList;
            int idx = cnt;
            char c1 = chs[idx];
            switch (cnt % 5) {
                case 0:
                    k = '{';
                    break;
                case 1:
                    k = ' ';
                    break;
                case 2:
                    k = 2;
                    break;
                case 3:
                    k = 20;
                    break;
                default:
                    k = ')';
                    break;
            }
            chs[idx] = (char) (c1 ^ k);
        }
        // Interning makes equal table entries share one String instance.
        return new String(chList).intern();
    }

}
