package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's exportSelection().
 * @see galdavex.costos.ButtonBinder2
 */
final class ButtonBinder2Action implements ActionListener {
    
    final ButtonBinder2 this$0;
    
    ButtonBinder2Action(ButtonBinder2 buttonbinder2) {
        this$0 = buttonbinder2;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.exportSelection();
    }
}
