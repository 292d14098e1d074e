/*
 * Forwards each action event to finishRecord on its ActionOwner, without reading the event.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OwnerActionListener implements ActionListener
{
    final ActionOwner owner;
    
    OwnerActionListener(final ActionOwner owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent e) {
        this.owner.finishRecord();
    }
}
