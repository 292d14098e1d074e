/*
 * Handles equipment-list commands for the main frame by looking up the list panel (desktop id 53)
 * afresh on each call and delegating to it or to dialogs. Most commands return early while the
 * panel reports busy. checkForUpdate compares a count read from the local database with a stored
 * setting. It then either asks the user before starting the update task or starts another task at
 * once. Longer work runs in ActionTask objects built with this controller and a byte code.
 */
package galdavex.costos;

import java.util.Iterator;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.EquipmentTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class CostController {

    protected CostController(MainFrame mainframe) {
        listPanel = null;
        context = mainframe;
    }

    /**
     * Adds the table chosen in EquipmentDialog2 to the panel; a null result leaves the panel
     * unchanged.
     */
    protected void loadEquipment() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        if (listPanel.isBusy()) {
            return;
        }
        EquipmentTable equipmenttable = EquipmentDialog2.showDialog(context);
        if (equipmenttable != null) {
            listPanel.addTable(equipmenttable);
        }
    }

    /**
     * Opens the edit dialog only when the panel has a selected table.
     */
    public void handleSelection() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        if (listPanel.isBusy()) {
            return;
        }
        if (listPanel.getSelectedTable() != null) {
            EquipmentEditDialog.show(context, listPanel);
        }
    }

    /**
     * Runs without the busy check, as do cancelAll and startImport.
     */
    protected void refreshView() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        listPanel.deleteCurrent();
    }

    protected synchronized void checkForUpdate() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        if (listPanel.isBusy()) {
            return;
        }
        // The query and the setting read share one transaction, and the session is closed before
        // any dialog is shown.
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        Iterator iterator = session.createQuery(encodedStrings[2]).iterate();
        // Only the first query result is used, read as an Integer.
        int i = ((Integer) iterator.next()).intValue();
        int j = AppSettings.getInstance().getInt(encodedStrings[3]);
        transaction.commit();
        LocalDBUtil.closeSession();
        // A count above the setting asks yes/no; e.g. 5 against 3 prompts, and yes calls
        // startUpdate, which checks busy again. A count of 3 against 3 skips the prompt and builds
        // task 48 instead.
        if (i > j) {
            String s = ResourceStrings2.translate(encodedStrings[4]);
            // Message: translated text, the count, more translated text, a line break, then a
            // final translated line.
            String s1 = (new StringBuilder()).append(ResourceStrings2.translate(encodedStrings[1])).append(i).append(ResourceStrings2.translate(encodedStrings[0])).append("\n").append(ResourceStrings2.translate(encodedStrings[5])).toString();
            if (JOptionPane.showConfirmDialog(context, s1, s, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
                startUpdate();
            }
        } else {
            try {
                // The task object is not kept; an exception while building it is printed to
                // standard error and otherwise ignored.
                new ActionTask(this, (byte) 48);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Synchronized like checkForUpdate, which calls it while holding the same lock; Java monitors
     * are reentrant, so that nested call does not block.
     */
    protected synchronized void startUpdate() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        if (listPanel.isBusy()) {
            return;
        }
        try {
            new ActionTask(this, (byte) 49);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected void cancelAll() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        listPanel.deleteRow();
    }

    protected void finishRecord() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        if (listPanel.isBusy()) {
            return;
        }
        listPanel.clearRows();
    }

    protected void startImport() {
        listPanel = (EquipmentListPanel) context.getDesktop().getPanel((byte) 53);
        try {
            new ActionTask(this, (byte) 50);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected MainFrame context;
    EquipmentListPanel listPanel;

    private static char[] decodeChars(String s) {
        char[] ac = s.toCharArray();
        int i;
        if (ac.length == 1) {
            i = ac[0] ^ '\t';
            ac[0] = (char) i;
        }
        return ac;
    }

    /**
     * XORs each character in place with one of five keys picked by position modulo 5 and returns
     * the interned string.
     */
    private static String decodeString(char[] ac) {
        int i = ac.length;
        for (int j = 0; j < (i = ac.length); j++) {
            int k;
            switch (j % 5) {
                default:
                    k = 9;
                    break;

                case 0: // '\0'
                    k = 50;
                    break;

                case 1: // '\001'
                    k = 83;
                    break;

                case 2: // '\002'
                    k = 88;
                    break;

                case 3: // '\003'
                    k = 5;
                    break;
            }
            ac[j] ^= k;
        }
        return (new String(ac)).intern();
    }

    /**
     * Index 2 holds the query and index 3 the settings key; 4 is the dialog title and 1, 0 and 5
     * the message parts, which are passed through ResourceStrings2.translate.
     */
    private static final String[] encodedStrings = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

}
