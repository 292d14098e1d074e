/*
 * Forwards every action event to the owner's handleUpdate and ignores the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeBAction implements ActionListener {
    final ButtonActionBinder3 owner;

    InvokeBAction(ButtonActionBinder3 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.handleUpdate();
    }
}
