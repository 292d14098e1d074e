/*
 * Each action event calls loadGroupCodes on the ActionHandler passed in, ignoring the event's
 * source and command.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning binder.
 */
final class PanelActionListener implements ActionListener {

    PanelActionListener(ActionHandler buttonactionbinder4) {
        owner = buttonactionbinder4;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.loadGroupCodes();
    }

    final ActionHandler owner;
}
