/*
 * Forwards every action event to cancelState on the ButtonActionBinder3 given at construction and
 * ignores the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionBinder3Trigger implements ActionListener {
    final ButtonActionBinder3 binder;

    ButtonActionBinder3Trigger(ButtonActionBinder3 actionBinder) {
        binder = actionBinder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        binder.cancelState();
    }
}
