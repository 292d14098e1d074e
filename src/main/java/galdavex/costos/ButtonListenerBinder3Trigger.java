/*
 * Forwards every action event to addAssemblies on the ButtonListenerBinder3 given at construction
 * and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonListenerBinder3Trigger implements ActionListener {
    final ButtonListenerBinder3 binder;

    ButtonListenerBinder3Trigger(ButtonListenerBinder3 listenerBinder) {
        binder = listenerBinder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        binder.addAssemblies();
    }
}
