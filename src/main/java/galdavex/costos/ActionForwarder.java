/*
 * Button listener that forwards every action event to its owner's exportLabor, ignoring the event
 * itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    final ButtonBinder5 owner;

    ActionForwarder(ButtonBinder5 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.exportLabor();
    }
}
