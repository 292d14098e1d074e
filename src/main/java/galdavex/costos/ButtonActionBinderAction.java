package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's runTask().
 * @see galdavex.costos.ButtonActionBinder
 */
final class ButtonActionBinderAction implements ActionListener {
    
    final ButtonActionBinder this$0;
    
    ButtonActionBinderAction(ButtonActionBinder buttonactionbinder) {
        this$0 = buttonactionbinder;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.runTask();
    }
}
