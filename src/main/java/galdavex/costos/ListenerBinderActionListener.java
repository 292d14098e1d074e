/*
 * Action listener that calls addEquipment on its owning ButtonListenerBinder3 for every event,
 * ignoring the event itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListenerBinderActionListener implements ActionListener {
    final ButtonListenerBinder3 owner;
    
    ListenerBinderActionListener(final ButtonListenerBinder3 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        this.owner.addEquipment();
    }
}
