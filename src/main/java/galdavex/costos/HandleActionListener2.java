/*
 * Forwards every action event to the owning ButtonBinder2's exportData without reading the event,
 * so each firing makes the same export call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HandleActionListener2
        implements ActionListener {

    final ButtonBinder2 owner;

    HandleActionListener2(ButtonBinder2 buttonbinder2) {
        owner = buttonbinder2;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.exportData();
    }
}
