/*
 * Forwards every action event to the binder's removeRow, ignoring the event's source and command.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TableToolbarListener implements ActionListener
{
    final ButtonListenerBinder3 binder;

    TableToolbarListener(ButtonListenerBinder3 binder)
    {
        this.binder = binder;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        binder.removeRow();
    }
}
