/*
 * Forwards any action event to the ButtonBinder5's clearConsumables, without using the event
 * itself.
 */
package galdavex.costos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DelegatingActionListener4 implements ActionListener {
    final ButtonBinder5 owner;

    DelegatingActionListener4(ButtonBinder5 owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        this.owner.clearConsumables();
    }
}
