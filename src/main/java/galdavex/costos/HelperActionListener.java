/*
 * Forwards each action event to fillColumn on the owning ButtonBinder3, without reading the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelperActionListener implements ActionListener
{
    final ButtonBinder3 owner;
    
    HelperActionListener(final ButtonBinder3 owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent e) {
        this.owner.fillColumn();
    }
}
