package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Forwards action events to the owning binder's addMaterials().
 * @see galdavex.costos.ButtonListenerBinder3
 */
final class TxCloseListener implements ActionListener {
    
    final ButtonListenerBinder3 this$0;

    TxCloseListener(ButtonListenerBinder3 buttonlistenerbinder3) {
        this$0 = buttonlistenerbinder3;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        this$0.addMaterials();
    }
}
