package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Passes the bound name to the owner's showErrorMessage() when an action occurs.
 * @see galdavex.costos.ButtonActionBinder2
 */
final class ItemSelectListener implements ActionListener {
    
    final ButtonActionBinder2 panel;
    final String val$name;
    
    ItemSelectListener(ButtonActionBinder2 buttonactionbinder2, String s) {
        panel = buttonactionbinder2;
        val$name = s;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        panel.showErrorMessage(val$name);
    }
}
