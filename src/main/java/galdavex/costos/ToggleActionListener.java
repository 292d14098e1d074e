/*
 * Action listener that calls startUpdate on the ButtonActionBinder3 it was built with, once for
 * each action event it receives.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
    final ButtonActionBinder3 owner;

    ToggleActionListener(ButtonActionBinder3 binder) {
        owner = binder;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.startUpdate();
    }

}
