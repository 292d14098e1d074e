/*
 * Forwards each action event to ButtonActionBinder's runExport. The event is not read, so every
 * firing source gets the same export call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InvokeDListener
        implements ActionListener {

    final ButtonActionBinder owner;

    InvokeDListener(ButtonActionBinder buttonactionbinder) {
        owner = buttonactionbinder;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.runExport();
    }
}
