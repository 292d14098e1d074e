/*
 * Forwards every action event to the binder's editConsumable method, whatever its source; the
 * event itself is ignored.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerActionListener implements ActionListener {
    final ButtonListenerBinder3 binder;

    ControllerActionListener(ButtonListenerBinder3 binder) {
        this.binder = binder;
    }

    public void actionPerformed(ActionEvent e) {
        binder.editConsumable();
    }
}
