/*
 * Button listener that forwards every action event to its owner's exportSchema, ignoring the
 * event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BinderClickListener implements ActionListener {
    final ButtonBinder2 owner;

    BinderClickListener(ButtonBinder2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.exportSchema();
    }
}
