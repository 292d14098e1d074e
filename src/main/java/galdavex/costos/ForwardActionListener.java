/*
 * Each action event calls stopState on the ToolbarActionBinder given at construction, without
 * reading the event, so every attached button triggers the same call.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the owning toolbar binder.
 */
final class ForwardActionListener implements ActionListener {

    ForwardActionListener(ToolbarActionBinder toolbaractionbinder) {
        owner = toolbaractionbinder;
    }

    public void actionPerformed(ActionEvent actionevent) {
        owner.stopState();
    }

    final ToolbarActionBinder owner;
}
