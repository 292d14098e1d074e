/*
 * Forwards every action event to redo on the ButtonActionBinder2 given at construction and ignores
 * the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionBinder2Trigger implements ActionListener {
    final ButtonActionBinder2 binder;

    ButtonActionBinder2Trigger(ButtonActionBinder2 buttonactionbinder2) {
        binder = buttonactionbinder2;
    }

    public void actionPerformed(ActionEvent actionevent) {
        binder.redo();
    }
}
