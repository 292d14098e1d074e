/*
 * Each action event from a button this listener is added to calls startTask49 on the
 * ButtonListenerBinder3 given at construction; the event itself is not read.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning binder.
 */
final class DelegateActionListener implements ActionListener {

    DelegateActionListener(ButtonListenerBinder3 buttonlistenerbinder3) {
        owner = buttonlistenerbinder3;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.startTask49();
    }

    final ButtonListenerBinder3 owner;
}
