/*
 * Base class for the main window's user actions, bound to the MainFrame given at construction.
 * Most actions delegate to the desktop's active panel or show a dialog. Window settings are
 * written through the AppSettings singleton, under keys taken from the static labels table.
 * exitApplication is the shutdown path: it asks about each selected database-backed node, then
 * saves column layouts, window geometry, split positions and the files to reopen. Only after that
 * does it unload databases, close previews and dispose the window, optionally ending the JVM.
 */
package galdavex.costos;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.ProjectDBUtil;

public abstract class MainWindowActions {
    private static final String settingsPrefix;
    protected MainFrame mainWindow;

    /**
     * Shared table of settings keys and message keys, indexed by position throughout the class, so
     * reordering entries changes which setting or message each call uses; each entry is decoded
     * once at class load.
     */
    private static final String[] labels = {
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask("")),     //$NON-NLS-1$
        decode(unmask(""))      //$NON-NLS-1$
    };

    static {
        // Runs after labels is filled, because static initializers execute in textual order; the
        // middle piece is translated, the outer two are used as decoded.
        settingsPrefix = decode(unmask("")) + ResourceStrings2.translate(decode(unmask(""))) + decode(unmask("")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    protected MainWindowActions(MainFrame main) {
        mainWindow = main;
    }

    /**
     * Flips the component's visibility. For codes 0x30, 0x31 and 0x32 it also stores the new state
     * under labels 11, 13 and 12 respectively; any other code changes only what is on screen.
     */
    protected void toggleVisibility(JComponent c, byte which) {
        c.setVisible(!c.isVisible());
        if (which == 0x30) AppSettings.getInstance().setBoolean(labels[11], c.isVisible());
        if (which == 0x31) AppSettings.getInstance().setBoolean(labels[13], c.isVisible());
        if (which == 0x32) AppSettings.getInstance().setBoolean(labels[12], c.isVisible());
    }

    /**
     * The argument is not displayed: its position in the look-and-feel name list is stored as the
     * settings counter, and then a fixed translated information dialog is shown.
     */
    protected void showErrorMessage(String errorMsg) {
        int i = AppUtil.getLookAndFeelNames().indexOf(errorMsg);
        AppSettings.getInstance().setCounter(i);
        JOptionPane.showMessageDialog(mainWindow,
            ResourceStrings2.translate(labels[1]),
            ResourceStrings2.translate(labels[0]),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Returns false, having saved nothing, if the user cancels on any database-backed node.
     * Otherwise it saves state, releases resources and returns true, or never returns when
     * exitWithSysExit is set.
     */
    public boolean exitApplication(boolean exitWithSysExit) {
        ProjectTreeNode pn;
        Iterator it = mainWindow.getDesktop().getSelectedNodes().iterator();
        // Collects the files to reopen at next start; capacity matches the selection, but skipped
        // nodes leave it shorter.
        Vector openFiles = new Vector(mainWindow.getDesktop().getSelectedNodes().size());
        int answer;

        while (it.hasNext()) {
            pn = (ProjectTreeNode)it.next();
            // Only database-backed nodes prompt. Closing the dialog without a choice matches none
            // of the branches below, so that node is neither exported, recorded nor treated as a
            // cancel.
            if (pn.isDbBacked()) {
                String title = ResourceStrings2.translate(labels[5]);
                String msg = ResourceStrings2.translate(labels[3]) + " " + //$NON-NLS-1$
                    pn.getUserObject() + "\n" + //$NON-NLS-1$
                    ResourceStrings2.translate(labels[7]);

                answer = JOptionPane.showConfirmDialog(mainWindow, msg, title,
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

                if (answer == JOptionPane.YES_OPTION) {
                    try {
                        // join makes shutdown wait for the export before the file is listed for
                        // reopening; an exception from either call skips the add.
                        ButtonBinder2.getInstance(mainWindow).exportNode(pn).join();
                        openFiles.add(pn.getFile());
                    }
                    catch (NullPointerException e) { }  // ignored, the node is not reopened
                    catch (Exception e) { e.printStackTrace(); }
                }
                else if (answer == JOptionPane.NO_OPTION) {
                    // Declining the export leaves the node out of the reopen list, but its file,
                    // when it has one, goes to the recent-files list.
                    if (pn.getFile() != null) {
                        AppSettings.getInstance().addRecentFile(pn.getFile());
                    }
                }
                else if (answer == JOptionPane.CANCEL_OPTION) return false;
            }
            else {
                // Nodes not backed by the database are listed for reopening without a prompt.
                openFiles.add(pn.getFile());
            }
        }

        // Layouts are saved only once every prompt has passed, so a cancel leaves all settings
        // untouched.
        mainWindow.getDesktop().getNodeSource().saveColumnWidths();

        // panels that were never opened are not registered
        LaborTablePanel laborPanel = (LaborTablePanel)mainWindow.getDesktop().getPanel((byte) 52);
        if (laborPanel != null) laborPanel.saveColumnLayout();
        EquipmentListPanel equipmentPanel = (EquipmentListPanel)mainWindow.getDesktop().getPanel((byte) 53);
        if (equipmentPanel != null) equipmentPanel.saveColumnLayout();
        MaterialListPanel materialPanel = (MaterialListPanel)mainWindow.getDesktop().getPanel((byte) 54);
        if (materialPanel != null) materialPanel.saveColumnSettings();
        SubcontractorPanel subcontractorPanel = (SubcontractorPanel)mainWindow.getDesktop().getPanel((byte) 55);
        if (subcontractorPanel != null) subcontractorPanel.saveColumnLayout();
        SupplierPanel supplierPanel = (SupplierPanel)mainWindow.getDesktop().getPanel((byte) 56);
        if (supplierPanel != null) supplierPanel.saveColumnLayout();
        AssemblyPanel assemblyPanel = (AssemblyPanel)mainWindow.getDesktop().getPanel((byte) 57);
        if (assemblyPanel != null) assemblyPanel.saveColumnLayout();
        ConsumableTablePanel consumablePanel = (ConsumableTablePanel)mainWindow.getDesktop().getPanel((byte) 65);
        if (consumablePanel != null) consumablePanel.saveColumnLayout();
        GroupCodePanel groupCodePanel = (GroupCodePanel)mainWindow.getDesktop().getPanel((byte) 88);
        if (groupCodePanel != null) groupCodePanel.saveColumnSettings();
        GekCodeEditorPanel gekCodePanel = (GekCodeEditorPanel)mainWindow.getDesktop().getPanel((byte) 89);
        if (gekCodePanel != null) gekCodePanel.saveColumnLayout();
        ProjectListPanel projectListPanel = (ProjectListPanel)mainWindow.getDesktop().getPanel((byte) 90);
        if (projectListPanel != null) projectListPanel.saveColumnLayout();

        ((ConfigTablesPanel)mainWindow.getDesktop().getPrimaryTree().getRootNode().getOwner()).saveColumnWidths();

        mainWindow.getDesktop().getReportSource().saveColumnWidths();
        mainWindow.getDesktop().getExtraSource().saveColumnWidths();

        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

        // A window narrower than the screen has its position and size stored as they are.
        // Otherwise it is stored at origin with the screen width and the screen height less 30; a
        // 1920x1080 screen with a 1920-wide window stores x=0, y=0, height 1050, width 1920.
        if (size.width > mainWindow.getWidth()) {
            AppSettings.getInstance().setInt(labels[9], mainWindow.getLocation().x);
            AppSettings.getInstance().setInt(labels[6], mainWindow.getLocation().y);
            AppSettings.getInstance().setLevel(mainWindow.getHeight());
            AppSettings.getInstance().setIndex(mainWindow.getWidth());
        }
        else {
            AppSettings.getInstance().setInt(labels[6], 0);
            AppSettings.getInstance().setInt(labels[9], 0);
            AppSettings.getInstance().setLevel(size.height - 30);
            AppSettings.getInstance().setIndex(size.width);
        }

        // Both divider positions and the reopen list are set before the single save call below,
        // which writes them all at once.
        AppSettings.getInstance().setInt(labels[4], mainWindow.getDesktop().getMainSplit().getDividerLocation());
        AppSettings.getInstance().setInt(labels[10], mainWindow.getDesktop().getLeftSplit().getDividerLocation());
        AppSettings.getInstance().setFiles(labels[8], (File [])openFiles.toArray(new File[0]));
        AppSettings.getInstance().save();
        // Databases are released only after settings are saved; a failure closing projects is
        // printed and shutdown continues.
        LocalDBUtil.unloadDB();
        try { ProjectDBUtil.closeAllProjects(); }
        catch (Exception e) { e.printStackTrace(); }

        // close any report previews
        ReportPreviewFrame.closeAll();

        // dispose frame
        mainWindow.setVisible(false);
        // With exitWithSysExit false, the window is disposed and the lock file closed, but the JVM
        // keeps running and the caller receives true.
        mainWindow.dispose();
        AppUtil.closeLockFile();
        System.runFinalization();
        if (exitWithSysExit) System.exit(0);

        return true;
    }

    protected void copy() {
        // Copy, paste, cut, undo, redo, print and preview all delegate to whichever panel the
        // desktop reports as active at call time.
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.copy();
    }

    protected void paste() {
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.paste();

    }

    protected void cut() {
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.cut();

    }

    protected void undo() {
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.undo();

    }

    protected void redo() {
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.redo();
    }

    protected void showTips() {
        TipDialog.openTips(mainWindow, true);
    }

    protected void printReport() {
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.printReport();
    }

    protected void previewReport() {
        NodePanel p = mainWindow.getDesktop().getActivePanel();
        p.previewReport();
    }

    public void showAbout(Frame f) {
        AboutDialog.showAbout(f, mainWindow);
    }

    public void showNotImplemented() {
        // Shows the same translated message as showUnsupported.
        JOptionPane.showMessageDialog(mainWindow, ResourceStrings2.translate(labels[2]));
    }

    public void openHelp() {
        // Passes labels[14] untranslated, unlike the dialog texts, which go through translate.
        AppUtil.openInBrowser(labels[14], mainWindow);
    }

    public void showUnsupported() {
        JOptionPane.showMessageDialog(mainWindow, ResourceStrings2.translate(labels[2]));
    }

    private static char[] unmask(String s) {
        char[] c = s.toCharArray();
        // Only a one-character string is changed, XORed with 'W'; empty or longer strings come
        // back as their unchanged character array.
        if (c.length == 1) c[0] = (char)(c[0] ^ 'W');
        return c;
    }

    /** Decodes a string masked with a repeating five-key XOR */
    private static String decode(char[] ca) {
        char[] ba = ca;
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0 and 5 share a key; the array passed in is modified in place.
        for (int i = 0, cnt = ba.length; i < cnt; i++)
            switch (i % 5) {
                case 1: ba[i] = (char)(ba[i] ^ 0x6d);
                    break;
                case 2: ba[i] = (char)(ba[i] ^ 0x56);
                    break;
                case 3: ba[i] = (char)(ba[i] ^ 0x7b);
                    break;
                case 4: ba[i] = (char)(ba[i] ^ 0x57);
                    break;
                case 0: ba[i] = (char)(ba[i] ^ 0x38);
            }

        // Interned, so equal decoded strings share one instance.
        return new String(ba).intern();
    }
}
