package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's exitApplication().
 * @see galdavex.costos.ButtonBinder
 */
final class InvokeFAction2 implements ActionListener {
    
    final ButtonBinder owner;
    
    InvokeFAction2(ButtonBinder buttonbinder) {
        owner = buttonbinder;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        owner.exitApplication();
    }
}
