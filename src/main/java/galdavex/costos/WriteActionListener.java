/*
 * Relays each action event to the ButtonListenerBinder3 given at construction by calling its
 * removeConsumable method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WriteActionListener implements ActionListener{
    final ButtonListenerBinder3 owner;
    WriteActionListener(ButtonListenerBinder3 button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.removeConsumable();
    }
}
