/*
 * Relays every action event to the ButtonActionBinder3 given at construction by calling its
 * checkVersion method; the event itself is ignored.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener{
    final ButtonActionBinder3 owner;
    DeleteActionListener(ButtonActionBinder3 button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent event) {
        owner.checkVersion();
    }
}
