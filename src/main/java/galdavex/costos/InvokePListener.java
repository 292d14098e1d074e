/*
 * Forwards each action event to ButtonListenerBinder3's editEquipment. The event is not inspected,
 * so any firing source makes the same call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokePListener
        implements ActionListener {

    final ButtonListenerBinder3 owner;

    InvokePListener(ButtonListenerBinder3 buttonlistenerbinder3) {
        owner = buttonlistenerbinder3;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.editEquipment();
    }
}
