/*
 * Action listener that, on any action event, calls clearRows on the ButtonBinder3 given at
 * construction and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NrActionForwarder implements ActionListener
{

    final ButtonBinder3 binder;

    NrActionForwarder(ButtonBinder3 buttonbinder3)
    {
        binder = buttonbinder3;
    }

    public void actionPerformed(ActionEvent e) {
        binder.clearRows();
    }
}
