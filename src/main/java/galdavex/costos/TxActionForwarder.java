/*
 * Action listener that, on any action event, calls startTask52 on the ButtonListenerBinder3 given
 * at construction and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TxActionForwarder implements ActionListener
{

    final ButtonListenerBinder3 binder;

    TxActionForwarder(ButtonListenerBinder3 buttonlistenerbinder3)
    {
        binder = buttonlistenerbinder3;
    }

    public void actionPerformed(ActionEvent e) {
        binder.startTask52();
    }
}
