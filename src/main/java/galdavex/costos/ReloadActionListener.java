/*
 * Relays each action event to the ButtonActionBinder2 given at construction by calling its
 * showTips method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadActionListener implements ActionListener{
    final ButtonActionBinder2 owner;
    ReloadActionListener(ButtonActionBinder2 button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.showTips();
    }
}
