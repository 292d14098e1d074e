/*
 * Runs the catalogue actions of the main frame against the panel its desktop returns for code 65.
 * Each action looks the panel up again through panel(), which also stores it in dialog. Most
 * actions return at once while that panel reports isDirty. showConsumables counts records in a
 * local Hibernate session and then either asks the user to filter first or starts BackgroundTask
 * 48. Filtering starts task 49, and column filling starts task 50.
 */
package galdavex.costos;

import javax.swing.JOptionPane;

import galdavex.common.LocalDBUtil;
import galdavex.common.db.local.ConsumableTable;

import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * The consumables catalogue actions (tree code 65), base of ButtonBinder4; same shape as CostController
 * (equipment) and MaterialSyncController (materials). BackgroundTask runs the long ones.
 */
public class ConsumableOperations {

    protected MainFrame owner;
    ConsumableTablePanel dialog;

    protected ConsumableOperations(MainFrame owner) {
        this.owner = owner;
    }

    /**
     * dialog is refreshed on every call, and the methods that use dialog afterwards depend on this
     * call coming first.
     */
    private ConsumableTablePanel panel() {
        dialog = (ConsumableTablePanel) owner.getDesktop().getPanel((byte) 65);
        return dialog;
    }

    protected void addConsumable() {
        if (panel().isDirty()) return;
        ConsumableTable consumable = ConsumableDialog.show(owner);
        // A null result from the dialog adds nothing.
        if (consumable != null) dialog.addTable(consumable);
    }

    public void openSelected() {
        if (panel().isDirty()) return;
        if (dialog.getSelectedTable() != null) ConsumableDialog2.show(owner, dialog);
    }

    protected void deleteConsumable() {
        panel().deleteSelectedTable();
    }

    /**
     * The method is synchronized with filterConsumables on this instance, so the two never run at
     * the same time on one object.
     */
    protected synchronized void showConsumables() {
        if (panel().isDirty()) return;
        Session session = LocalDBUtil.currentSession();
        Transaction transaction = session.beginTransaction();
        // The count is read and the session committed and closed before any dialog is shown, so no
        // session stays open while the user answers.
        int count = (Integer) session.createQuery("").iterate().next();
        int limit = AppSettings.getInstance().getInt("");
        transaction.commit();
        LocalDBUtil.closeSession();
        // Above the configured limit, the user is asked first: Yes runs filterConsumables and No
        // does nothing. For example, a count of 5000 with a limit of 1000 asks, while a count of
        // 800 starts task 48 directly.
        if (count > limit) {
            String title = ResourceStrings2.translate("");
            String message = ResourceStrings2.translate("") + count + ResourceStrings2.translate("") + "\n" + ResourceStrings2.translate("");
            if (JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
                filterConsumables();
            }
        } else {
            new BackgroundTask(this, (byte) 48);
        }
    }

    protected synchronized void filterConsumables() {
        if (panel().isDirty()) return;
        new BackgroundTask(this, (byte) 49);
    }

    protected void removeRow() {
        panel().removeSelectedRow();
    }

    protected void clearRows() {
        if (panel().isDirty()) return;
        dialog.clearTable();
    }

    protected void fillColumn() {
        // Called only to refresh dialog before the task starts.
        panel();
        new BackgroundTask(this, (byte) 50);
    }
}
