/*
 * Forwards every action event, whatever its source or command, to the owning ButtonBinder5's
 * syncAssemblies, so each bound control triggers the same refresh.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Delegates action events to the owning button registry.
 */
final class ActionDelegateListener2 implements ActionListener {
    final ButtonBinder5 owner;

    ActionDelegateListener2(ButtonBinder5 buttonregistry) {
        owner = buttonregistry;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        owner.syncAssemblies();
    }
}
