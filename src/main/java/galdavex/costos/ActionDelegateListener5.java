/*
 * Forwards every action event to clearRows on the ButtonBinder4 given at construction; the event
 * itself is never inspected.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionDelegateListener5 implements ActionListener 
{
    final ButtonBinder4 outer;
    ActionDelegateListener5(ButtonBinder4 co) {outer = co;}

    public void actionPerformed(ActionEvent e) 
    {
        outer.clearRows(); // run the action from ButtonBinder4
    }
}
