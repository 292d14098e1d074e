/*
 * Runs the operations of the code-table editor; each method first fetches the panel the desktop
 * returns for (byte) 89 and stores it in controller. Five methods return early while that panel
 * reports busy; resetController, refreshState and runMigration do not check. confirmUpgrade reads
 * a latest version through a Hibernate query and compares it with a stored setting. It then either
 * asks the user before calling runUpgrade or starts an ActionThread with code 48. ActionThread
 * receives this object and a byte code for the work that runs in the background.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.GekCodeTable;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class DatabaseActionBase {

    protected MainFrame owner;
    /**
     * Every method reassigns this field from the desktop before using it, so a value left over
     * from an earlier call is never read.
     */
    GekCodeEditorPanel controller = null;
    /**
     * Keys for messages and the query, built once at class load through toXorChars and
     * decodeString; confirmUpgrade reads all six by index.
     */
    private static final String[] lookupStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) }; // 6 entries

    protected DatabaseActionBase(MainFrame owner) {
        this.owner = owner;
    }

    protected void loadCodeTable() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        if (controller.isBusy()) {
            return;
        }

        // A null result from the dialog adds nothing to the panel.
        GekCodeTable newTable = GekCodeDialog.open(owner);

        if (newTable != null) {
            controller.addRecord(newTable);
        }
    }

    public void openDetailIfReady() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        if (controller.isBusy()) {
            return;
        }

        // The detail dialog opens only when the panel has a selected table; otherwise the call has
        // no effect.
        if (controller.getSelectedTable() != null) {
            GekCodeDialog2.show(owner, controller);
        }
    }

    protected void resetController() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        controller.deleteCurrent();
    }

    /**
     * Synchronized with runUpgrade on this object, so two threads cannot run either method on the
     * same instance at once.
     */
    protected synchronized void confirmUpgrade() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        if (controller.isBusy()) {
            return;
        }

        // The version is read in a short transaction, and the session is closed before any dialog
        // appears. An empty query result makes next() throw NoSuchElementException before commit
        // and closeSession run.
        Session session = LocalDBUtil.currentSession();
		Transaction tr = session.beginTransaction();
		Query query = session.createQuery(lookupStrings[4]);
		// The cast needs the query's first row to be an Integer.
		int latestVersion = ((Integer)query.iterate().next()).intValue();
		int dbSchemaVersion = AppSettings.getInstance().getInt(lookupStrings[3]);
		tr.commit();
		LocalDBUtil.closeSession();

        // Example: latest 5 and stored 3 prompt the user, while 4 and 4 skip the prompt and start
        // the thread with code 48.
        if (latestVersion > dbSchemaVersion) {
            String title, field;
            title = ResourceStrings2.translate(lookupStrings[1]);
            field = ResourceStrings2.translate(lookupStrings[5]);
            
            // The message is built from a translated prefix, the latest version number, a
            // translated suffix, a newline and a translated closing line.
            field += latestVersion + ResourceStrings2.translate(lookupStrings[0])
            + "\n"
            + ResourceStrings2.translate(lookupStrings[2]);

            int answer = JOptionPane.showConfirmDialog(owner, field, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            // OK_OPTION has the same value as YES_OPTION, so Yes runs runUpgrade; No or closing
            // the dialog does nothing.
            if (answer == JOptionPane.OK_OPTION) {
                runUpgrade();
            }
        } else {
            // An exception from starting the thread is only printed, and the caller is not told.
            try {
                new ActionThread(this, (byte) 48);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When called from confirmUpgrade, this method already holds the lock, and Java monitors are
     * reentrant, so the nested call proceeds.
     */
    protected synchronized void runUpgrade() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        if (controller.isBusy()) {
            return;
        }

        try {
            new ActionThread(this, (byte) 49);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void refreshState() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        controller.removeCurrentRow();
    }

    protected void executeAction() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);
        if (controller.isBusy()) {
            return;
        }

        controller.clearRecords();
    }

    /**
     * Starts the thread with code 50 without checking whether the panel is busy.
     */
    protected void runMigration() {
        controller = (GekCodeEditorPanel) owner.getDesktop().getPanel((byte) 89);

        try {
            new ActionThread(this, (byte) 50);
        } catch (Exception e) {
            e.printStackTrace();
        }    
    }
	/**
	 * Returns the characters of s, XOR-ing a lone character with 6; strings of any other length
	 * come back unchanged.
	 */
	private static char[] toXorChars(String s) { String str = s; char[] chars = str.toCharArray(); if (chars.length == 1) { chars[0] ^= 6; } return chars; }
	/**
	 * XORs each character in place with a mask chosen by its index modulo 5, so index 0 uses 72
	 * and index 7 uses 23, then returns the interned string.
	 */
	private static String decodeString(char[] chars) { int len = chars.length; int i = 0; while (i < len) { int mask; switch (i % 5) { case 0: mask = 72; break; case 1: mask = 72; break; case 2: mask = 23; break; case 3: mask = 80; break; default: mask = 6; break; } chars[i] ^= mask; i++; } return new String(chars).intern(); }
}
