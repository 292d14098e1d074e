package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's exportSelection().
 * @see galdavex.costos.ButtonBinder2
 */
final class ButtonBinder2Action implements ActionListener {
    
    final ButtonBinder2 owner;
    
    ButtonBinder2Action(ButtonBinder2 buttonbinder2) {
        owner = buttonbinder2;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        owner.exportSelection();
    }
}
