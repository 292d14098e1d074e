/*
 * Forwards each action event to the owning ListenerRegistry's runImport, ignoring the event's
 * contents, so every firing starts the same import call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeHListener
        implements ActionListener {

    final ListenerRegistry owner;

    InvokeHListener(ListenerRegistry actionpanel) {
        owner = actionpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.runImport();
    }
}
