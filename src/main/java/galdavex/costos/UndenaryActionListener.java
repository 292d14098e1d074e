/*
 * Hands every action event to the owning binder's showNotImplemented method and ignores the event
 * itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UndenaryActionListener implements ActionListener {
    final ButtonActionBinder2 owner;

    UndenaryActionListener(ButtonActionBinder2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.showNotImplemented();
    }
}
