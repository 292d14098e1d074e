/*
 * Forwards each action event to ButtonBinder's runFileSave without reading the event, so every
 * firing performs the same save call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeCListener
        implements ActionListener {

    final ButtonBinder owner;

    InvokeCListener(ButtonBinder buttonbinder) {
        owner = buttonbinder;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.runFileSave();
    }
}
