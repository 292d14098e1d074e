package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's exitApplication().
 * @see galdavex.costos.ButtonBinder
 */
final class InvokeFAction2 implements ActionListener {
    
    final ButtonBinder this$0;
    
    InvokeFAction2(ButtonBinder buttonbinder) {
        this$0 = buttonbinder;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.exitApplication();
    }
}
