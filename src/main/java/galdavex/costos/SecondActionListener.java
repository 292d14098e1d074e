/*
 * Forwards each action event to the owning ButtonActionBinder's editSupplier method, holding no
 * other state.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondActionListener implements ActionListener {
    final ButtonActionBinder owner;

    SecondActionListener(ButtonActionBinder owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.editSupplier();
    }
}
