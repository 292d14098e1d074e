/*
 * Forwards each action event to clearSubcontractors on the ButtonBinder5 it was built with,
 * ignoring the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener6 implements ActionListener {
    final ButtonBinder5 registry;
    
    RefreshActionListener6(ButtonBinder5 registry) {
        this.registry = registry;
    }

    public void actionPerformed(ActionEvent anActionEvent) {
        this.registry.clearSubcontractors();
    }
}
