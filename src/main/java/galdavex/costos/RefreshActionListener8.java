/*
 * Each action event calls openSelected on the ButtonBinder4 passed in; the event's source and
 * command are not read.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning binder.
 */
final class RefreshActionListener8 implements ActionListener {

    RefreshActionListener8(ButtonBinder4 buttonbinder4) {
        owner = buttonbinder4;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.openSelected();
    }

    final ButtonBinder4 owner;
}
