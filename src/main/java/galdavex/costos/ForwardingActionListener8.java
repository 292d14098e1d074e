/*
 * Forwards every action event to the binder's loadAssemblies; the event's source and command are
 * not read.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener8 implements ActionListener {

    final ButtonBinder5 binder;

    ForwardingActionListener8(ButtonBinder5 buttonBinder) {
        binder = buttonBinder;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        binder.loadAssemblies();
    }
}
