package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Passes the bound name to the owner's showErrorMessage() when an action occurs.
 * @see galdavex.costos.ButtonActionBinder2
 */
final class ItemSelectListener implements ActionListener {
    
    final ButtonActionBinder2 this$0;
    final String val$name;
    
    ItemSelectListener(ButtonActionBinder2 buttonactionbinder2, String s) {
        this$0 = buttonactionbinder2;
        val$name = s;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.showErrorMessage(val$name);
    }
}
