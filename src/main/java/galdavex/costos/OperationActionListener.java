/*
 * Action listener that calls loadEquipment on the ActionOwner it was built with, once for each
 * action event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperationActionListener implements ActionListener {
    final ActionOwner owner;

    OperationActionListener(ActionOwner binder) {
        owner = binder;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.loadEquipment();
    }
}
