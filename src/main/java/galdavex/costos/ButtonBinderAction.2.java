package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's handle().
 * @see galdavex.costos.ButtonBinder
 */
final class ButtonBinderAction implements ActionListener {
    
    final ButtonBinder this$0;
    
    ButtonBinderAction(ButtonBinder buttonbinder) {
        this$0 = buttonbinder;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.handle();
    }
}
