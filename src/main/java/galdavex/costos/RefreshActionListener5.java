/*
 * Relays each action event to the ButtonListenerBinder given at construction by calling its
 * runMigration method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener5 implements ActionListener{
    final ButtonListenerBinder owner;
    RefreshActionListener5(ButtonListenerBinder button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.runMigration();
    }
}
