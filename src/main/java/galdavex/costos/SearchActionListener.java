package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's executeAction().
 * @see galdavex.costos.ButtonListenerBinder
 */
final class SearchActionListener implements ActionListener {
    
    final ButtonListenerBinder owner;
    
    SearchActionListener(ButtonListenerBinder buttonlistenerbinder) {
        owner = buttonlistenerbinder;
    }
    public void actionPerformed(ActionEvent e) {
        
        owner.executeAction();
    }
}
