/*
 * Forwards every action event to loadCodeTable on the ButtonListenerBinder given at construction
 * and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListenerBinderTrigger implements ActionListener {
    final ButtonListenerBinder binder;

    ButtonListenerBinderTrigger(ButtonListenerBinder buttonlistenerbinder) {
        binder = buttonlistenerbinder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        binder.loadCodeTable();
    }
}
