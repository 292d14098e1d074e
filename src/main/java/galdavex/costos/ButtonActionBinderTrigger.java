/*
 * Forwards every action event to addMaterials on the ButtonActionBinder given at construction and
 * ignores the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonActionBinderTrigger implements ActionListener {
    final ButtonActionBinder binder;

    ButtonActionBinderTrigger(ButtonActionBinder actionBinder) {
        binder = actionBinder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        binder.addMaterials();
    }
}
