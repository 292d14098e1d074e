/*
 * Forwards every action event to the binder's resetController, ignoring the event's source and
 * command.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReportActionListener implements ActionListener
{
    final ButtonListenerBinder owner;
    
    ReportActionListener(ButtonListenerBinder binder)
    {
        owner = binder;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        owner.resetController();
    }
}
