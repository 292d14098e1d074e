/*
 * Action listener that calls openSelected on the ButtonBinder3 it was built with, each time an
 * action event arrives.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandActionListener implements ActionListener {
    final ButtonBinder3 owner;

    CommandActionListener(ButtonBinder3 binder) {
        owner = binder;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.openSelected();
    }
}
