/*
 * Action listener that, on any action event, calls finishState on the ToolbarActionBinder given at
 * construction and ignores the event's contents.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RsActionForwarder implements ActionListener
{

    final ToolbarActionBinder binder;

    RsActionForwarder(ToolbarActionBinder toolbaractionbinder)
    {
        binder = toolbaractionbinder;
    }

    public void actionPerformed(ActionEvent e) {
        binder.finishState();
    }
}
