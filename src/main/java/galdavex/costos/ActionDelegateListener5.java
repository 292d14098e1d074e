package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateListener5 implements ActionListener 
{
    final ControllerRef outer;
    ActionDelegateListener5(ControllerRef co) {outer = co;}

    public void actionPerformed(ActionEvent e) 
    {
        outer.runAction(); // run the action from ControllerRef
    }
}
