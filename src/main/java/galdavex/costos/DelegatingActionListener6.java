package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener6 implements ActionListener 
{
    final ButtonRegistry outer;
    DelegatingActionListener6(ButtonRegistry de) {outer = de;}

    public void actionPerformed(ActionEvent e) 
    {
        outer.runAction(); // run the action from ButtonRegistry
    }
}
