/*
 * Relays every action event it receives to the ButtonBinder3 it was built with by calling that
 * object's addLabor method.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearActionListener implements ActionListener{
    final ButtonBinder3 owner;
    ClearActionListener(ButtonBinder3 button) {
        this.owner = button;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.addLabor();
    }
}
