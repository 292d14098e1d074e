package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's executeAction().
 * @see galdavex.costos.ButtonListenerBinder
 */
final class SearchActionListener implements ActionListener {
    
    final ButtonListenerBinder this$0;
    
    SearchActionListener(ButtonListenerBinder buttonlistenerbinder) {
        this$0 = buttonlistenerbinder;
    }
    public void actionPerformed(ActionEvent e) {
        
        this$0.executeAction();
    }
}
