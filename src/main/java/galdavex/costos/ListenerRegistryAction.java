package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning registry's process().
 * @see galdavex.costos.ListenerRegistry
 */
final class ListenerRegistryAction implements ActionListener {
    
    final ListenerRegistry owner;
    
    ListenerRegistryAction(ListenerRegistry listenerregistry) {
        owner = listenerregistry;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        owner.process();
    }
}
