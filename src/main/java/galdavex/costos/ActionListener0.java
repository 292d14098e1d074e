/*
 * Button listener that forwards every action event to its owner's noOp, ignoring the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionListener0 implements ActionListener {
    final ButtonBinder2 owner;

    ActionListener0(ButtonBinder2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.noOp();
    }
}
