/*
 * Forwards every action event to refreshState on the ActionHandler given at construction, without
 * looking at the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener7 implements ActionListener 
{
    final ActionHandler outer;
    ForwardingActionListener7(ActionHandler ah) {outer = ah;}

    public void actionPerformed(ActionEvent e) 
    {
        outer.refreshState(); // run the action from ActionHandler
    }
}
