/*
 * Action listener that, on any action event, calls cancelAll on the ActionOwner given at
 * construction and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpActionForwarder implements ActionListener
{

    final ActionOwner binder;

    OpActionForwarder(ActionOwner buttonlistenerbinder2)
    {
        binder = buttonlistenerbinder2;
    }

    public void actionPerformed(ActionEvent e) {
        binder.cancelAll();
    }
}
