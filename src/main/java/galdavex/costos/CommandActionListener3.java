/*
 * Forwards every action event to deleteItem on the owning ButtonListenerBinder3, ignoring the
 * event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommandActionListener3 implements ActionListener
{
    final ButtonListenerBinder3 owner;
    
    CommandActionListener3(final ButtonListenerBinder3 owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent e) {
        this.owner.deleteItem();
    }
}
