/*
 * Forwards every action event to loadEquipment on the ButtonBinder5 given at construction and
 * ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener4 implements ActionListener {
    final ButtonBinder5 binder;

    RefreshActionListener4(ButtonBinder5 buttonBinder) {
        binder = buttonBinder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        binder.loadEquipment();
    }
}
