/*
 * Forwards every action event to the registry's clearMaterials, ignoring the event's source and
 * command.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegistryRefreshActionListener implements ActionListener
{
    final ButtonBinder5 owner;
    
    RegistryRefreshActionListener(ButtonBinder5 registry)
    {
        owner = registry;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        owner.clearMaterials();
    }
}
