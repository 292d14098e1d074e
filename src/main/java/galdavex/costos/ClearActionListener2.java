/*
 * Action listener that forwards every press of its button to the shared binder's addLabors method,
 * ignoring the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener2 implements ActionListener {
    final ButtonListenerBinder3 binder;

    ClearActionListener2(ButtonListenerBinder3 binder) {
        this.binder = binder;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        binder.addLabors();
    }
}
