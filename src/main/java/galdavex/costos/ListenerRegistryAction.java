package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning registry's process().
 * @see galdavex.costos.ListenerRegistry
 */
final class ListenerRegistryAction implements ActionListener {
    
    final ListenerRegistry this$0;
    
    ListenerRegistryAction(ListenerRegistry listenerregistry) {
        this$0 = listenerregistry;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.process();
    }
}
