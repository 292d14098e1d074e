/*
 * Forwards each action event to ButtonActionBinder2's exitApplication, always passing true. The
 * event is not read, so every firing makes that same call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetTrueListener
        implements ActionListener {

    final ButtonActionBinder2 owner;

    SetTrueListener(ButtonActionBinder2 buttonactionbinder2) {
        owner = buttonactionbinder2;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.exitApplication(true);
    }
}
