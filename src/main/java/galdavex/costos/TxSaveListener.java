/*
 * Forwards each action event to the owning ButtonListenerBinder3's removeMaterial method, holding
 * only that owner.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TxSaveListener implements ActionListener {
    final ButtonListenerBinder3 owner;

    TxSaveListener(ButtonListenerBinder3 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.removeMaterial();
    }
}
