/*
 * Forwards each action event to ButtonListenerBinder's runUpgrade. The event itself is not
 * inspected, so any source triggers the same call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeBListener
        implements ActionListener {

    final ButtonListenerBinder owner;

    InvokeBListener(ButtonListenerBinder buttonlistenerbinder) {
        owner = buttonlistenerbinder;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.runUpgrade();
    }
}
