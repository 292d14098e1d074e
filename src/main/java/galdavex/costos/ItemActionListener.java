/*
 * Relays each action event to the ButtonBinder2 given at construction by calling its exportSingle
 * method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ItemActionListener implements ActionListener{
    final ButtonBinder2 owner;
    ItemActionListener(ButtonBinder2 button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.exportSingle();
    }
}
