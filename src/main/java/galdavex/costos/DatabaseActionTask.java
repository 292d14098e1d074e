/*
 * Runnable that performs one database or import operation chosen by a byte code: export,
 * reconnect, import, password change or spreadsheet import. Before branching it starts the
 * progress dialog. Each branch marks the node session dirty, and most set a translated progress
 * label. Credentials are read from AppSettings on every run, and any exception is shown in an
 * error dialog rather than thrown. Every path ends by stopping and resetting the progress dialog
 * and clearing the session's dirty mark.
 */
package galdavex.costos;

import java.io.File;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBProperties;
import galdavex.common.LocalDBUtil;

class DatabaseActionTask implements Runnable
{
    /**
     * Selects the branch in run: 0x30, 0x34, 0x31, 0x32 or 0x33. Any other value only starts and
     * stops the progress dialog and clears the dirty mark.
     */
    private byte action;
    /**
     * The destination for export and the source for both imports. The reconnect and password
     * branches do not read it.
     */
    private File file;
    /**
     * Captured from the desktop at construction, so it is the node source that was current when
     * the task was created, not when it runs.
     */
    private NodePanel session;
    final ActionCommands owner;
    // XOR-masked string table
    private static final String[] stringTable = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    
    /**
     * Private; outside code uses the package constructor that takes an EmptyMarker, which
     * delegates here.
     */
    private DatabaseActionTask(ActionCommands commands, byte code, File target) {
        this.owner = commands;
        this.action = code;
        this.file = target;
        this.session = commands.owner.getDesktop().getNodeSource();
    }
    
    @Override
    public void run() {
        // When LocalizedMenuNode.loopFlag is nonzero, every branch skips its early return and
        // control reaches the shared cleanup at the end. Because action holds a single value, no
        // second branch runs on the way. This flag also decides whether a rebuilt database is
        // imported into.
        boolean guarded = LocalizedMenuNode.loopFlag != 0;
        ProgressDialog.getInstance(this.owner.owner).startProgress(-1);
        // Export writes the database to file with the stored user and password. A failure is shown
        // in a dialog, and cleanup still follows.
        if (this.action == 0x30) {
            this.session.markDirty();
            ProgressDialog.getInstance(this.owner.owner).setLabelText(ResourceStrings2.translate(DatabaseActionTask.stringTable[19]));
            String user = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[5]);
            String password = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[4]);
            try {
                LocalDBUtil.exportDB(this.file, user, password);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(this.owner.owner, e.getMessage(), DatabaseActionTask.stringTable[10], JOptionPane.ERROR_MESSAGE);
            }
            // Each branch repeats the cleanup so that it can return straight after its own work.
            if (!guarded) {
                ProgressDialog.getInstance(this.owner.owner).stopProgress();
                ProgressDialog.getInstance(this.owner.owner).resetMessage();
                this.session.clearDirty();
                return;
            }
        }
        // Reconnect unloads the current database and connects again using the stored credentials
        // and path. It then calls onClear on a node source fetched fresh from the desktop, not
        // through the session field. On failure, the error dialog's title embeds the path.
        if (this.action == 0x34) {
            this.session.markDirty();
            ProgressDialog.getInstance(this.owner.owner).setLabelText(ResourceStrings2.translate(DatabaseActionTask.stringTable[3]));
            String user = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[5]);
            String password = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[4]);
            String dbPath = AppSettings.getInstance().getProperty(DatabaseActionTask.stringTable[6]);
            LocalDBUtil.unloadDB();
            try {
                LocalDBUtil.connectDB(user, password, dbPath);
                this.owner.owner.getDesktop().getNodeSource().onClear();
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(this.owner.owner, e.getMessage(), DatabaseActionTask.stringTable[14] + dbPath + DatabaseActionTask.stringTable[15], JOptionPane.ERROR_MESSAGE);
            }
            if (!guarded) {
                ProgressDialog.getInstance(this.owner.owner).stopProgress();
                ProgressDialog.getInstance(this.owner.owner).resetMessage();
                this.session.clearDirty();
                return;
            }
        }
        // Import first empties the seven desktop list panels and five dialog tables, so no earlier
        // rows remain beside the imported data. Each desktop panel code is cast to a fixed panel
        // type, so a code that maps to another type throws ClassCastException.
        if (this.action == 0x31) {
            ProgressDialog.getInstance(this.owner.owner).setLabelText(ResourceStrings2.translate(DatabaseActionTask.stringTable[11]));
            ((LaborTablePanel)this.owner.owner.getDesktop().getPanel((byte)0x34)).clearTable();
            ((EquipmentListPanel)this.owner.owner.getDesktop().getPanel((byte)0x35)).clearRows();
            ((MaterialListPanel)this.owner.owner.getDesktop().getPanel((byte)0x36)).clearTable();
            ((SubcontractorPanel)this.owner.owner.getDesktop().getPanel((byte)0x37)).clearRecords();
            ((SupplierPanel)this.owner.owner.getDesktop().getPanel((byte)0x38)).clearTable();
            ((AssemblyPanel)this.owner.owner.getDesktop().getPanel((byte)0x39)).clearList();
            ((ConsumableTablePanel)this.owner.owner.getDesktop().getPanel((byte)0x41)).clearTable();
            this.session.markDirty();
            LaborTableLoader.getInstance(this.owner.owner).getLaborPanel().clearTable();
            TableSelectionDialog.getInstance(this.owner.owner).getTablePanel().clearTable();
            EquipmentDialog.getInstance(this.owner.owner).getEquipmentPanel().clearRows();
            ConsumableDialog3.getInstance(this.owner.owner).getTable().clearTable();
            SubcontractorDialog3.getInstance(this.owner.owner).getSubcontractorPanel().clearRecords();
            try {
                String user = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[5]);
                String password = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[4]);
                // When the file name matches a stored name, the database is rebuilt: it is
                // unloaded, initialised and loaded with the stored credentials. Two properties are
                // then written and stored, and a session is fetched and closed. The file is
                // imported afterwards only when the flag is set.
                if (this.file.getName().equals(DatabaseActionTask.stringTable[8])) {
                    LocalDBUtil.unloadDB();
                    LocalDBUtil.initDB(user, password);
                    LocalDBUtil.loadDB(AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[5]), AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[4]), true);
                    LocalDBProperties.getInstance(false).setProperty(DatabaseActionTask.stringTable[1], ResourceStrings2.translate(DatabaseActionTask.stringTable[13]));
                    LocalDBProperties.getInstance(false).setProperty(DatabaseActionTask.stringTable[7], user);
                    LocalDBProperties.getInstance(false).storeDBProperties();
                    LocalDBUtil.currentSession();
                    LocalDBUtil.closeSession();
                    if (guarded) {
                        LocalDBUtil.importDB(this.file, user, password);
                    }
                }
                else {
                    // Any other file name is imported into the current database.
                    LocalDBUtil.importDB(this.file, user, password);
                }
                // For a second stored name, two properties get the time as decimal text. Each
                // value comes from its own currentTimeMillis call, so the two can differ by a
                // millisecond.
                if (this.file.getName().equals(DatabaseActionTask.stringTable[0])) {
                    LocalDBProperties.getInstance(false).setProperty(DatabaseActionTask.stringTable[9], "" + System.currentTimeMillis());
                    LocalDBProperties.getInstance(false).setProperty(DatabaseActionTask.stringTable[17], "" + System.currentTimeMillis());
                }
                // Reached only when the import succeeded; any exception jumps past the tree
                // rebuild to the error dialog.
                this.owner.owner.getDesktop().rebuildTree();
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(this.owner.owner, e.getMessage(), DatabaseActionTask.stringTable[18], JOptionPane.ERROR_MESSAGE);
            }
            if (!guarded) {
                ProgressDialog.getInstance(this.owner.owner).stopProgress();
                ProgressDialog.getInstance(this.owner.owner).resetMessage();
                this.session.clearDirty();
                return;
            }
        }
        // Password change reads the user, the current password and the new password from
        // AppSettings. It calls changePassword with the new password before the old one, under a
        // wait cursor that is restored on both the success and the failure path.
        if (this.action == 0x32) {
            this.session.markDirty();
            ProgressDialog.getInstance(this.owner.owner).setLabelText(ResourceStrings2.translate(DatabaseActionTask.stringTable[16]));
            String user = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[5]);
            String oldPassword = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[4]);
            String newPassword = AppSettings.getInstance().getEncrypted(DatabaseActionTask.stringTable[12]);
            boolean success = false;
            try {
                AppUtil.setWaitCursor(this.owner.owner);
                this.owner.owner.getContentPane().repaint();
                this.owner.owner.repaint();
                if (!success) {
                    LocalDBUtil.changePassword(user, newPassword, oldPassword);
                }
                AppUtil.setDefaultCursor(this.owner.owner);
            }
            catch (Exception e) {
                AppUtil.setDefaultCursor(this.owner.owner);
                JOptionPane.showMessageDialog(this.owner.owner, e.getMessage(), DatabaseActionTask.stringTable[2], JOptionPane.ERROR_MESSAGE);
            }
            if (!guarded) {
                ProgressDialog.getInstance(this.owner.owner).stopProgress();
                ProgressDialog.getInstance(this.owner.owner).resetMessage();
                this.session.clearDirty();
                return;
            }
        }
        // Spreadsheet import passes the file to ExcelImporter with the frame as parent, under a
        // wait cursor. This branch sets no progress label and has no early return, so it always
        // reaches the shared cleanup below.
        if (this.action == 0x33) {
            this.session.markDirty();
            try {
                AppUtil.setWaitCursor(this.owner.owner);
                this.owner.owner.getContentPane().repaint();
                this.owner.owner.repaint();
                ExcelImporter.importFile(this.owner.owner, this.file);
                AppUtil.setDefaultCursor(this.owner.owner);
            }
            catch (Exception e) {
                AppUtil.setDefaultCursor(this.owner.owner);
                JOptionPane.showMessageDialog(this.owner.owner, e.getMessage(), DatabaseActionTask.stringTable[2], JOptionPane.ERROR_MESSAGE);
            }
        }
        // Shared cleanup, reached after 0x33, after any branch when the flag is set, or for an
        // unrecognised code.
        ProgressDialog.getInstance(this.owner.owner).stopProgress();
        ProgressDialog.getInstance(this.owner.owner).resetMessage();
        this.session.clearDirty();
    }
    
    /**
     * Package constructor for callers. The EmptyMarker argument is ignored and only distinguishes
     * this signature from the private one.
     */
    DatabaseActionTask(ActionCommands commands, byte code, File target, final EmptyMarker marker) {
        this(commands, code, target);
    }
    
    private static char[] toChars(String s) {
        char chars[]=s.toCharArray(); if(chars.length== 1) chars[0]^=119; return chars;
    }
    
    private static String decode(char[] chars) {
        for(int i=0,l=chars.length;i<l;i++)
            chars[i]^=(char)(((i%5)==0)?1:((i%5)==1)?88:((i%5)==2)?11:((i%5)==3)?52:119);
        return new String(chars).intern();
    }
}
