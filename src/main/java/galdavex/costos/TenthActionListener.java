/*
 * Forwards each action event to the owning ButtonActionBinder's saveDetails method, holding no
 * other state.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TenthActionListener implements ActionListener {
    final ButtonActionBinder owner;

    TenthActionListener(ButtonActionBinder owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.saveDetails();
    }
}
