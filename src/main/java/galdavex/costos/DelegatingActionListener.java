/*
 * Forwards every action event it receives to refreshView on the ActionOwner given at construction,
 * ignoring the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener implements ActionListener {
    final ActionOwner binder;
    
    DelegatingActionListener(ActionOwner binder) {
        this.binder = binder;
    }

    public void actionPerformed(ActionEvent anActionEvent) {
        this.binder.refreshView();
    }
}
