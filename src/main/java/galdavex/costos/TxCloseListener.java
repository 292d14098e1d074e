package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's addMaterials().
 * @see galdavex.costos.ButtonListenerBinder3
 */
final class TxCloseListener implements ActionListener {
    
    final ButtonListenerBinder3 owner;

    TxCloseListener(ButtonListenerBinder3 buttonlistenerbinder3) {
        owner = buttonlistenerbinder3;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        owner.addMaterials();
    }
}
