package galdavex.costos;

import galdavex.common.db.local.ConsumableTable;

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

    private ConsumableTablePanel panel() {
        dialog = (ConsumableTablePanel) owner.getDesktop().getPanel((byte) 65);
        return dialog;
    }

    protected void addConsumable() {
        if (panel().isDirty()) return;
        ConsumableTable consumable = ConsumableDialog.show(owner);
        if (consumable != null) dialog.addTable(consumable);
    }

    public void openSelected() {
        if (panel().isDirty()) return;
        if (dialog.getSelectedTable() != null) ConsumableDialog2.show(owner, dialog);
    }

    protected void deleteConsumable() {
        panel().deleteSelectedTable();
    }

    protected synchronized void showConsumables() {
        if (panel().isDirty()) return;
        new BackgroundTask(this, (byte) 48);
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
        panel();
        new BackgroundTask(this, (byte) 50);
    }
}
