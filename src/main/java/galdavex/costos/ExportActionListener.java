/*
 * Forwards every action event, whatever its source or command, to the binder's runFileLoad.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportActionListener implements ActionListener
{
    final ButtonBinder owner;
    
    ExportActionListener(ButtonBinder binder)
    {
        owner = binder;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        owner.runFileLoad();
    }
}
