/*
 * Forwards every action event to finishState on the ButtonBinder5 given at construction; the event
 * itself is not inspected.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener6 implements ActionListener 
{
    final ButtonBinder5 outer;
    DelegatingActionListener6(ButtonBinder5 de) {outer = de;}

    public void actionPerformed(ActionEvent e) 
    {
        outer.finishState(); // run the action from ButtonBinder5
    }
}
