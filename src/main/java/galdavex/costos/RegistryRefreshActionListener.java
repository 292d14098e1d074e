package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RegistryRefreshActionListener implements ActionListener
{
    final ButtonRegistry owner;
    
    RegistryRefreshActionListener(ButtonRegistry registry)
    {
        owner = registry;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        owner.refresh();
    }
}
