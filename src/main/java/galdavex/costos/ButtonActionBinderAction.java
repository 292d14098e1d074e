package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's runTask().
 * @see galdavex.costos.ButtonActionBinder
 */
final class ButtonActionBinderAction implements ActionListener {
    
    final ButtonActionBinder owner;
    
    ButtonActionBinderAction(ButtonActionBinder buttonactionbinder) {
        owner = buttonactionbinder;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        owner.runTask();
    }
}
